/*
 * Holds the detail response: a status, a type, the content text, an array of header image names,
 * and a nested Youtube object.
 */
package com.evviria.dunlop.RetrofitManage;

public class retrofit_details {

    //RETRO FIT ON REPONSE
    public static class Contributor {
        public final String status;
        public final String type;
        public final String content;
        public final String[] header_img;
        public final Youtube youtube;

        public Contributor(String status,String type,String content,String[] header_img,Youtube youtube) {
            this.status = status;
            this.type = type;
            this.content = content;
            this.header_img = header_img;
            this.youtube = youtube;
        }


    }// class Contributor {

    /**
     * Holds the video part of the detail response: its own status and up to three link strings.
     */
    public static class Youtube{
        public final String status;
        public final String link1;
        public final String link2;
        public final String link3;

        public Youtube(String status, String link1, String link2, String link3) {

            this.status = status;
            this.link1 = link1;
            this.link2 = link2;
            this.link3 = link3;
        }
    }



}
