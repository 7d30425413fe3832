/*
 * Plays the page given in the "URL_Video" extra inside a WebView with JavaScript on. It shows a
 * toast when the extra is missing or empty, and nothing at all when the intent has no extras.
 * MyWebChromeClient handles fullscreen: when the page asks for it, the normal layout is hidden and
 * the player view is wrapped in a black FrameLayout that becomes the content view. When fullscreen
 * ends, the player view is removed, the page is told through the saved callback, and the normal
 * layout is restored. mCustomView, mCustomViewCallback, mCustomViewContainer and mContentView are
 * the state these two callbacks share.
 */
package com.evviria.dunlop.Activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evviria.dunlop.R;

import java.util.HashMap;

public class OpenVideo_Activity extends AppCompatActivity {
    Context context;
    String TAG = "OpenVideo_Activity";
    HashMap<String, String> SelectDataFromUUID;
    String id = null;
    String Language;
    String URL_Video;

    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Non-null exactly while a fullscreen view is shown; both callbacks branch on it.
     */
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private MyWebChromeClient mWebChromeClient = null;
    WebView AT_OV_webview;
    private RelativeLayout mContentView;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_nativeBar));
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.hide();
        setContentView(R.layout.openvideo_activity);
        context = this;

        AT_OV_webview = (WebView) findViewById(R.id.AT_OV_webview);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            URL_Video = bundle.getString("URL_Video");
            if ( URL_Video != null){
                // A present but empty extra gets its own toast with two exclamation marks, so it
                // can be told apart from a missing extra.
                if (URL_Video.length()>0){
                    Log.i(TAG, "onCreate: youtube " + URL_Video );
                    // A WebChromeClient must be set for onShowCustomView to be called, which is
                    // how a fullscreen request from the page reaches this activity.
                    mWebChromeClient = new MyWebChromeClient();
                    AT_OV_webview.setWebChromeClient(mWebChromeClient);
                    AT_OV_webview.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });

                    WebSettings webSettings = AT_OV_webview.getSettings();
                    webSettings.setJavaScriptEnabled(true);

                    AT_OV_webview.loadUrl(URL_Video);


                }else{
                    Toast.makeText(context,"Sorry video not found!!",Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(context,"Sorry video not found!",Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    public class MyWebChromeClient extends WebChromeClient {

        /**
         * Shared by the container and the player view so that both fill the screen.
         */
        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request while one is showing is turned down at once by telling
            // the page its view is already hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();

            } else {
                // Looked up here, before the layout is swapped out, and kept in mContentView so
                // onHideCustomView can put it back.
                mContentView = (RelativeLayout)findViewById(R.id.activity_main);
                mContentView.setVisibility(View.GONE);
                mCustomViewContainer = new FrameLayout(OpenVideo_Activity.this);
                mCustomViewContainer.setLayoutParams(LayoutParameters);
                mCustomViewContainer.setBackgroundResource(android.R.color.black);
                view.setLayoutParams(LayoutParameters);
                mCustomViewContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.setVisibility(View.VISIBLE);
                // Replacing the content view detaches the normal layout, which comes back only
                // through mContentView in onHideCustomView.
                setContentView(mCustomViewContainer);
            }
        }

        @Override
        public void onHideCustomView() {
            // A hide with no earlier show does nothing, since mContentView and the callback are
            // set only by a show.
            if (mCustomView != null) {

                mCustomView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                // Tells the WebView that fullscreen has ended, after the player view has been
                // removed.
                mCustomViewCallback.onCustomViewHidden();
                mContentView.setVisibility(View.VISIBLE);
                setContentView(mContentView);
            }
        }
    }




}
