/*
 * Shows a web page passed in the starting Intent inside a WebView that keeps link navigation in
 * the app and shows load progress in a progress bar. When the "from" extra is "admin", it signs in
 * by POSTing the username and password stored in SessionManager along with the given type;
 * otherwise it loads the URL directly. A logout button asks for confirmation, removes the stored
 * user and returns to Menu_panel_Activity.
 */
package com.evviria.dunlop.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evviria.dunlop.R;
import com.evviria.dunlop.SessionManage.SessionManager;

import java.util.HashMap;

public class website_Activity extends AppCompatActivity {
    String TAG = website_Activity.class.getSimpleName();
    WebView main_web;
    RelativeLayout btn_back;
    Context context;
    private ProgressBar at_wv_loading;
    private Button btn_log_out;
    private SessionManager session;
    /**
     * Holds the stored user map, read only on the admin path.
     */
    private HashMap<String, String> data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  Status Bar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_nativeBar));
        }
        //  Hide ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.hide();
        //  Create
        setContentView(R.layout.activity_website);
        context = this;
        session = new SessionManager(context);
        init();
        //  get data
        Bundle bundle = getIntent().getExtras();
        // Without extras the WebView is left unconfigured and blank.
        if(bundle != null) {
            String web = bundle.getString("web");
            String from = bundle.getString("from");
            String type = bundle.getString("type");
            Log.i(TAG, "onCreate: \n"+web+"\n" +from+"\n"+type);

            main_web.getSettings().setUseWideViewPort(true);
            main_web.getSettings().setBuiltInZoomControls(true);
            main_web.getSettings().setJavaScriptEnabled(true);
            main_web.getSettings().setLoadWithOverviewMode(true);
            // The bar tracks progress and hides only at 100, reappearing when a new page starts
            // loading.
            main_web.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    at_wv_loading.setProgress(progress);
                    if(progress ==100)
                        at_wv_loading.setVisibility(View.GONE);
                    else
                        at_wv_loading.setVisibility(View.VISIBLE);
                }
            });
        main_web.setWebViewClient(new HelloWebViewClient());
        main_web.getSettings().setDomStorageEnabled(true);

            // Expects a "from" extra whenever a bundle is passed, since equalsIgnoreCase is called
            // on it directly.
            if(from.equalsIgnoreCase("admin")) {
                data = session.Get_user();
                String username = data.get("username");
                String password = data.get("password");

                // The credentials are URL-encoded so that reserved characters survive the form
                // body, e.g. the username "a&b" becomes "a%26b"; type is appended as given.
                String postData = "username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&type=" + type;
                main_web.postUrl(web, postData.getBytes());
                Log.i(TAG, "onCreate: "+web);
            }
            else{
                main_web.loadUrl(web);
            }
        }
    }//    creat
    /**
     * Finds the views and attaches the button handlers; it must run after setContentView, because
     * findViewById needs the inflated layout.
     */
    public void init(){
        btn_log_out = (Button)findViewById(R.id.btn_log_out);
        main_web =(WebView) findViewById(R.id.at_ws_web);
        btn_back = (RelativeLayout) findViewById(R.id.at_ws_btn_back);
        at_wv_loading = (ProgressBar)findViewById(R.id.at_wv_loading);
        //  Event
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndShowAlertDialog();

            }
        });
    }
//       -----------------------------------------------------------------------------   //
    private void createAndShowAlertDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Would you like to logout?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                // Clears the stored user, then opens the menu and finishes this activity so that
                // back does not return to the signed-in page.
                session.Remove_user();
                Intent intent = new Intent(website_Activity.this, Menu_panel_Activity.class);
                startActivity(intent);
                finish();

            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
//       -----------------------------------------------------------------------------   //
    private class HelloWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps followed links inside this WebView
            // instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Only whether cookies exist for the page is logged, never their values.
            String cookies = CookieManager.getInstance().getCookie(url);
            Log.v(TAG, "cookie ----> : "+(cookies != null ? "present" : "none"));
        }

    }//    HelloWebViewClient
//       -----------------------------------------------------------------------------   //
}
