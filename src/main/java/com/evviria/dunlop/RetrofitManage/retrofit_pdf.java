/*
 * Holds one PDF entry as three strings, an id, an image and a file, that cannot change after
 * construction.
 */
package com.evviria.dunlop.RetrofitManage;

public class retrofit_pdf {

    //RETRO FIT ON REPONSE
    public static class Contributor {
        public final String pdf_id;
        public final String image;
        public final String file;

        public Contributor(String pdf_id, String image, String file ) {
            this.pdf_id = pdf_id;
            this.image = image;
            this.file = file;
        }
    }// class Contributor {


}
