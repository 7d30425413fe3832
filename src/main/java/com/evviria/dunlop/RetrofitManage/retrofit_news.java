/*
 * Holds one news entry. The header and title are shown in the list, icon is a relative image path,
 * and news_id and date are passed to the detail screen.
 */
package com.evviria.dunlop.RetrofitManage;

public class retrofit_news {

    /*
//{"icon":"images/news/15-05-01-031352-12344343.png",
// "header":"Auto Bike 2015",
// "title":"CSR <br> xxxx",
// "news_id":"1","date":"1 May 2015"}
     */
    //RETRO FIT ON REPONSE
    public static class Contributor {
        public final String news_id;
        public final String icon;
        public final String header;
        /**
         * As the sample shows, the title may contain markup such as "<br>". Adapter_news sets it
         * as plain text.
         */
        public final String title;
        public final String date;

        public Contributor(String news_id, String icon, String header, String title, String date ) {
            this.news_id = news_id;
            this.icon = icon;
            this.header = header;
            this.title = title;
            this.date = date;
        }
    }// class Contributor {


}
