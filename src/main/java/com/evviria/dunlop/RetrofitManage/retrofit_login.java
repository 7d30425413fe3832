/*
 * Holds the login response as received: a status string and a url.
 */
package com.evviria.dunlop.RetrofitManage;

public class retrofit_login {

    //RETRO FIT ON REPONSE
    public static class Contributor {
        public final String status;
        public final String url;
        public Contributor(String status, String url) {
            this.status = status;
            this.url = url;
        }
    }// class Contributor {


}
