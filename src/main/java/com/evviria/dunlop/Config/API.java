/*
 * Holds the server base addresses and the relative endpoint paths that are appended to them.
 */
package com.evviria.dunlop.Config;

public class API {
    public static String BaseURL_INET   = "https://warranty.example";
    /**
     * This field is not final, so it can be reassigned at runtime. The adapters read it as the
     * prefix for image URLs.
     */
    public static String BaseURL        = "https://203.0.113.10";

    /**
     * Unlike the other paths, the login path has no "/dunlop/panel" prefix.
     */
    public static final String URL_login        = "/appapi/chk_login.php";
    public static final String URL_news         = "/dunlop/panel/appapi/news.php";
    public static final String URL_news_detail  = "/dunlop/panel/appapi/substance.php";
    public static final String URL_PDF          = "/dunlop/panel/appapi/pdf.php";
    public static final String URL_content      = "/dunlop/panel/appapi/content.php";

}
