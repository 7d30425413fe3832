/*
 * Shows one news item: the title and date come from the intent, and the type, text, banner images
 * and up to three video links are fetched from the server by news id. onCreate colors the status
 * bar and hides the action bar. On Lollipop and later it also sets a slide-in transition. It then
 * collects the three video WebViews, tab layouts and tab buttons into parallel lists and posts the
 * request. On a "1000" status the response fills the text views, sets the banner adapter and
 * starts auto_slide_image, and each non-empty link takes the next WebView, tab and button in
 * order. The touch listener, the slider runnable and onDestroy share myHandler and current_page.
 */
package com.evviria.dunlop.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evviria.dunlop.Adapter.Adapter_banner;
import com.evviria.dunlop.R;
import com.evviria.dunlop.RetrofitManage.Retrofit_Build;
import com.evviria.dunlop.RetrofitManage.retrofit_details;
import com.evviria.dunlop.Tools.AnalyticsApplication;
import com.evviria.dunlop.Tools.PagerContainer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class Activity_detail_news extends AppCompatActivity {

    Context context;
    private  String TAG = "Activity_detail_news";

    TextView txt_title, txt_detail, txt_date;
    private TextView txt_type;
    private String news_id, date, title;

    /**
     * Index of the banner page the slider shows; the touch listener resets it to the pager's
     * current item on release.
     */
    int current_page = 0;
    /**
     * Number of header images, set from the response; the slider wraps to 0 after index max_image
     * - 1.
     */
    int max_image = 0;
    /**
     * Handler that carries the auto_slide_image posts; a new one replaces it each time the slider
     * is started or restarted.
     */
    Handler myHandler = new Handler();
    RelativeLayout btn_back, tab_01, tab_02, tab_03;
    Button btn_tab01, btn_tab02, btn_tab03;

    WebView show_video01,show_video02,show_video03;
    /**
     * The three lists are parallel: index i in each holds the WebView, tab and button for the i-th
     * kept video link.
     */
    List<WebView> ListVideo = new ArrayList<WebView>();
    List<RelativeLayout> ListTab = new ArrayList<RelativeLayout>();
    List<Button> ListBtn = new ArrayList<Button>();

    private ViewPager mViewPager;
    private CirclePageIndicator mCircleIndicator;

    /**
     * Non-empty video links in link1, link2, link3 order; its size decides how many of the three
     * slots are filled.
     */
    ArrayList<String> Video_youtube = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar coloring needs API 21 or later, so older devices keep the theme's bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.color_nativeBar));
        }
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.hide();


        setContentView(R.layout.activity_detail_news);

        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // If the slide_right transition cannot be inflated, the error is logged and the screen
            // opens without an enter transition.
            try {
                Transition transitionSlideRight = TransitionInflater.from(this).inflateTransition(R.transition.slide_right);
                getWindow().setEnterTransition(transitionSlideRight);
            }catch (Exception e){
                Log.e(TAG, e.toString());
            }
        }
        ((AnalyticsApplication) getApplication()).Track_ScreenName("Description news");


        PagerContainer mContainer = (PagerContainer) findViewById(R.id.pager_container);
        mCircleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mViewPager = mContainer.getViewPager();

        btn_back = (RelativeLayout) findViewById(R.id.at_detail_btn_back);

        txt_title = (TextView) findViewById(R.id.at_detail_txt_title);
        txt_detail = (TextView) findViewById(R.id.at_detail_txt_detail);
        txt_date = (TextView) findViewById(R.id.at_detail_txt_date);
        txt_type = (TextView) findViewById(R.id.at_detail_txt_type);

        show_video01 = (WebView) findViewById(R.id.at_detail_webview01);
        show_video02 = (WebView) findViewById(R.id.at_detail_webview02);
        show_video03 = (WebView) findViewById(R.id.at_detail_webview03);

        ListVideo.add(show_video01);
        ListVideo.add(show_video02);
        ListVideo.add(show_video03);

        tab_01 = (RelativeLayout) findViewById(R.id.at_detail_tab_01);
        tab_02 = (RelativeLayout) findViewById(R.id.at_detail_tab_02);
        tab_03 = (RelativeLayout) findViewById(R.id.at_detail_tab_03);

        ListTab.add(tab_01);
        ListTab.add(tab_02);
        ListTab.add(tab_03);

        btn_tab01 = (Button) findViewById(R.id.at_detail_tab_btn_01);
        btn_tab02 = (Button) findViewById(R.id.at_detail_tab_btn_02);
        btn_tab03 = (Button) findViewById(R.id.at_detail_tab_btn_03);

        ListBtn.add(btn_tab01);
        ListBtn.add(btn_tab02);
        ListBtn.add(btn_tab03);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Pause the auto slide while the user drags, resume it on release
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The empty ACTION_DOWN branch leaves the slider running until the finger actually
                // moves.
                if( event.getAction() == MotionEvent.ACTION_DOWN){
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    // On release the slider resumes from the page the user settled on: with five
                    // images, dragging to index 2 sets current_page to 2, and the run 3000 ms
                    // later moves to 3.
                    current_page = mViewPager.getCurrentItem();
                    myHandler.removeCallbacks(auto_slide_image);
                    myHandler = new Handler();
                    myHandler.postDelayed(auto_slide_image, 3000);
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // Each move event removes pending posts, so the banner does not advance on its
                    // own during a drag.
                    myHandler.removeCallbacks(auto_slide_image);
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // touch and scrolls.
                return false;
            }
        });


        // Without extras no request is sent, and the text views, banner and video slots are never
        // filled.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            news_id = bundle.getString("news_id");
            date = bundle.getString("date");
            title = bundle.getString("title");

            Retrofit_Build retrofitBuild = new Retrofit_Build();
            Service_Dunlop Dunlop = retrofitBuild.retrofit.create(Service_Dunlop.class);
            // The news id from the intent is the only field of the request body.
            Call<retrofit_details.Contributor[]> call = Dunlop.DetailNews(new User(news_id));
            call.enqueue(new Callback<retrofit_details.Contributor[]>() {
                @Override
                public void onResponse(Call<retrofit_details.Contributor[]> call, Response<retrofit_details.Contributor[]> response) {
                    Log.e(TAG, "Retrofit_Build onSuccess: ");
                    final retrofit_details.Contributor[] Data = response.body();
                    // Only the first element of the response is read. No element, or any status
                    // other than "1000", shows the connectivity toast instead of the content.
                    if (Data != null && Data.length > 0 && Data[0].status.equalsIgnoreCase("1000")) {
                        txt_title.setText(title);
                        txt_type.setText(Data[0].type);
                        txt_detail.setText(Data[0].content);
                        txt_date.setText(date);

                        // The header image array drives both the banner adapter and max_image, so
                        // the slider wraps at the number of images received.
                        String[] Slide_img = Data[0].header_img;
                        max_image = Slide_img.length;
                        Adapter_banner Adapter_Banner = new Adapter_banner(context, Slide_img);
                        mViewPager.setAdapter(Adapter_Banner);
                        mCircleIndicator.setViewPager(mViewPager);
                        // A fresh handler starts the slider 3000 ms after the banner adapter is
                        // set.
                        myHandler = new Handler();
                        myHandler.postDelayed(auto_slide_image, 3000);

                        // Video links are read only when the nested youtube status is also "1000";
                        // otherwise all three video slots keep their layout state.
                        if(Data[0].youtube.status.equalsIgnoreCase("1000")){

                            String Video01 = Data[0].youtube.link1;
                            String Video02 = Data[0].youtube.link2;
                            String Video03 = Data[0].youtube.link3;


                            // A link is kept only when it is non-empty: with link1 empty and link2
                            // and link3 set, the list holds two links, and slots 0 and 1 show
                            // them.
                            if(! Video01.equalsIgnoreCase("") && Video01.length() > 0){
                                Video_youtube.add(Video01);
                            }
                            if(! Video02.equalsIgnoreCase("") && Video02.length() > 0){
                                Video_youtube.add(Video02);
                            }
                            if(! Video03.equalsIgnoreCase("") && Video03.length() > 0){
                                Video_youtube.add(Video03);
                            }

                            // Slot i gets video i: JavaScript is turned on, and the default
                            // WebChromeClient and WebViewClient keep the page loading inside the
                            // WebView. The WebView and its tab are then made visible. Slots beyond
                            // the list size keep their layout visibility.
                            for(int i = 0 ; i < Video_youtube.size() ; i++){
                                ListVideo.get(i).getSettings().setJavaScriptEnabled(true);
                                ListVideo.get(i).setWebChromeClient(new WebChromeClient());
                                ListVideo.get(i).setWebViewClient(new WebViewClient());

                                final String url_youtube = Video_youtube.get(i);
                                ListVideo.get(i).loadUrl(url_youtube);
                                ListVideo.get(i).setVisibility(View.VISIBLE);
                                ListTab.get(i).setVisibility(View.VISIBLE);
                                // The link is kept as the button's tag; the click handler reads it
                                // back and opens it with an ACTION_VIEW intent that carries the
                                // force_fullscreen extra.
                                ListBtn.get(i).setTag(url_youtube);
                                ListBtn.get(i).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        String URL_Video = view.getTag().toString();
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_Video));
                                        intent.putExtra("force_fullscreen", true);

                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else {
                        Toast.makeText(context, "Please check internet signal", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<retrofit_details.Contributor[]> call, Throwable t) {
                    // A network failure logs the error and shows the same toast as a bad status,
                    // leaving the views unfilled.
                    Log.e(TAG, "Retrofit_Build onFailure: " + t.toString());
                    Toast.makeText(context, "Please check internet signal", Toast.LENGTH_SHORT).show();

                }
            });
        }

    }
    // Advances the banner every 3 seconds, wrapping to the first image after the last
    private Runnable auto_slide_image = new Runnable() {
        @Override
        public void run() {
            // Each run reposts itself, so the slide keeps going every 3000 ms until
            // removeCallbacks is called on the handler that holds it: on a drag, a release or
            // when the screen is destroyed.
            if (current_page != max_image - 1) {
                // Example with three images, so max_image is 3: pages go 0, 1, 2, and at index 2
                // the else branch sets the page back to 0.
                current_page = current_page + 1;
                mViewPager.setCurrentItem(current_page, true);
                myHandler.postDelayed(auto_slide_image, 3000);
            } else {
                current_page = 0;
                mViewPager.setCurrentItem(current_page, true);
                myHandler.postDelayed(auto_slide_image, 3000);
            }
        }
    };
    public void Full_Screen(){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending slider posts from the current handler, so no run fires after the screen
        // is destroyed.
        myHandler.removeCallbacks(auto_slide_image);
    }

    /**
     * Retrofit service for the news detail endpoint; the User object is sent as the POST body.
     */
    public interface Service_Dunlop {
        @POST("/dunlop/panel/appapi/substance.php")
        Call<retrofit_details.Contributor[]> DetailNews(@Body User user);
    }
    /**
     * Request body for DetailNews, carrying the news id in its news_id field.
     */
    public class User {
        String news_id;
        User(String news_id) {
            this.news_id = news_id;
        }
    }

}
