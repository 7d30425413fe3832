/*
 * Holds one entry of the content list response, with id, page and header kept as strings.
 */
package com.evviria.dunlop.RetrofitManage;

public class retrofit_content {
//[{"id":"1","page":"11","header":"Test"}]



    //RETRO FIT ON REPONSE
    public static class Contributor {
        public final String id;
        public final String header;
        /**
         * The page is stored as text and is parsed to an int only when a row is tapped.
         */
        public final String page;

        public Contributor(String id, String header, String page ) {
            this.id = id;
            this.header = header;
            this.page = page;
        }
    }// class Contributor {

}
