/*
 * Shows a news list with a catalog header whose cover image opens a locally stored PDF. onCreate
 * registers a download-completion receiver, then starts two Retrofit requests: one fills the list
 * adapter, and the other fetches PDF metadata. That metadata is compared with the file names saved
 * in SessionManager, so existing files in the app's external Downloads folder are reused and
 * missing or outdated ones are queued with DownloadManager. Each download id is recorded in two
 * maps, so the receiver can save the finished file name and, for the PDF, end the loading
 * animation that Start_loading began. Without a network, the stored PDF and cover are shown from
 * the session-saved names, and the content rows for the current pdf id are reloaded into a local
 * database whenever PDF metadata arrives.
 */
package com.evviria.dunlop.Activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evviria.dunlop.Adapter.Adapter_news;
import com.evviria.dunlop.Config.API;
import com.evviria.dunlop.DataBaseManage.DataBase_Content;
import com.evviria.dunlop.R;
import com.evviria.dunlop.RetrofitManage.Retrofit_Build;
import com.evviria.dunlop.RetrofitManage.retrofit_content;
import com.evviria.dunlop.RetrofitManage.retrofit_news;
import com.evviria.dunlop.RetrofitManage.retrofit_pdf;
import com.evviria.dunlop.SessionManage.SessionManager;
import com.evviria.dunlop.Tools.AnalyticsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class Activity_index extends AppCompatActivity {

    String   TAG      = "Activity_index";
    ListView mainList;
    public ImageView      img_book;
    HashMap<String, String> Hash_data = new HashMap<>();
    ArrayList<HashMap<String, String>> DataList;
    Context context;
    String URL;
    public RelativeLayout box_load;
    private RelativeLayout loading;
    private LinearLayout   txt_loading;
    /**
     * While a PDF download runs this flag is false, and both animation runnables reschedule
     * themselves only while it stays false. Being static, it is shared by every instance of this
     * activity.
     */
    public static boolean  Switch_loading = true;
    /**
     * Records whether the loading text is currently visible, so Delay_fade_in alternates between
     * fading it out and fading it in.
     */
    boolean switch_txt = true;
    final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    RelativeLayout btn_back;
    /**
     * Name of the folder under the app's external Downloads directory where the PDF and cover
     * image are both written and looked up.
     */
    private static final String IMAGE_DIRECTORY_NAME = "CATALOG DOWNLOAD";

    /**
     * Both maps are keyed by the download id as a decimal string: the first maps to "PDF" or
     * "IMG", the second to the guessed file name. DownloadManager fills them and onComplete reads
     * them.
     */
    HashMap<String, String> DownloadManagerList_TYPE = new HashMap<>();
    HashMap<String, String> DownloadManagerList_NAME = new HashMap<>();
    /**
     * Holds the id of the most recently queued download. mgr is set on the first download and
     * reused by validDownload.
     */
    private long              id;
    private DownloadManager   mgr;
    private retrofit_news.Contributor[]   DATA;
    private retrofit_content.Contributor[] DATA_content;
    String nameOfFile, Type;
    private String part_PDF;
    private String part_IMG;

    private Handler myHandler_fade_txt, myHandler_rotate_loading;

    /**
     * While Switch_loading is false, each run switches the text alpha between 0 and 1 and posts
     * itself again after 700 ms. One post from Start_loading therefore keeps the text blinking
     * until loading stops.
     */
    private Runnable Delay_fade_in = new Runnable() {
        @Override
        public void run() {
            if (Switch_loading == false) {
                if (switch_txt) {
                    txt_loading.animate().alpha(0f);
                    switch_txt = false;
                    myHandler_fade_txt.postDelayed(Delay_fade_in, 700);
                } else {
                    txt_loading.animate().alpha(1f);
                    switch_txt = true;
                    myHandler_fade_txt.postDelayed(Delay_fade_in, 700);
                }
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // status bar colour
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_nativeBar));
        }

        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden because the layout supplies its own back button, wired to
        // onBackPressed below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.hide();
        setContentView(R.layout.activity_index);
        context = this;

        // The slow fade enter transition needs API 21. Any failure to inflate it is logged and the
        // activity continues without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Transition transitionSlideRight = TransitionInflater.from(this).inflateTransition(R.transition.fade_slow);
                getWindow().setEnterTransition(transitionSlideRight);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        // The cast requires the application class to be AnalyticsApplication; any other class
        // would throw ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        application.Track_ScreenName("HOME");

        mainList = (ListView) findViewById(R.id.at_list_main);

        btn_back = (RelativeLayout) findViewById(R.id.at_ws_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The receiver is registered before any download exists, because load_pdf only queues
        // downloads from its response callback. onDestroy pairs it with an unregister.
        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        load_news();
        load_pdf();

    }

    /**
     * The request is asynchronous, and Retrofit on Android delivers the callback on the main
     * thread, so the adapter can be set directly. A null body, such as from an error response,
     * leaves the list without an adapter.
     */
    public void load_news() {
        Retrofit_Build build       = new Retrofit_Build();
        Service_Dunlop Dunlop = build.retrofit.create(Service_Dunlop.class);
        Call<retrofit_news.Contributor[]> call = Dunlop.list_news();
        call.enqueue(new Callback<retrofit_news.Contributor[]>() {
            @Override
            public void onResponse(Call<retrofit_news.Contributor[]> call, Response<retrofit_news.Contributor[]> response) {
                DATA = response.body();
                if (DATA == null) return;

                Adapter_news adapter_main = new Adapter_news(context, DATA);
                mainList.setAdapter(adapter_main);

            }

            @Override
            public void onFailure(Call<retrofit_news.Contributor[]> call, Throwable t) {
                Log.e(TAG, "Retrofit_Build onFailure: " + t.toString());
            }
        });
    }

    /**
     * The branch depends only on isNetworkConnected: online refreshes files from the server,
     * offline works solely from the names saved in the session.
     */
    public void load_pdf() {
        if (isNetworkConnected()) { // CONNECT INTERNET

            Retrofit_Build build       = new Retrofit_Build();
            Service_Dunlop Dunlop = build.retrofit.create(Service_Dunlop.class);
            Call<retrofit_pdf.Contributor[]> call = Dunlop.URL_PDF();
            call.enqueue(new Callback<retrofit_pdf.Contributor[]>() {
                retrofit_pdf.Contributor[] DATA_PDF;

                @Override
                public void onResponse(Call<retrofit_pdf.Contributor[]> call, Response<retrofit_pdf.Contributor[]> response) {
                    DATA_PDF = response.body();
                    // Only the first entry is used. An empty or missing body leaves the header out
                    // entirely.
                    if (DATA_PDF == null || DATA_PDF.length == 0) return;

                    //load cover pdf
                    String URL = API.BaseURL + "/dunlop/panel/" + DATA_PDF[0].image;

                    LayoutInflater inflater     = getLayoutInflater();
                    // The header is inflated against the list for its layout params but is not
                    // attached yet. Its views must be assigned before Start_loading or
                    // img_book_pdf_setEvent runs, because both use them.
                    ViewGroup      header       = (ViewGroup) inflater.inflate(R.layout.column_header, mainList, false);
                    img_book = (ImageView) header.findViewById(R.id.cl_header_img_book);
                    loading = (RelativeLayout) header.findViewById(R.id.cl_head_loading);
                    txt_loading = (LinearLayout) header.findViewById(R.id.cl_header_txt_load);
                    box_load = (RelativeLayout) header.findViewById(R.id.cl_header_box_load);

                    //check exists file PDF on storage
                    SessionManager cookie    = new SessionManager(context);
                    String         File_PDF  = cookie.Get_pdf();
                    String         File_IMG  = cookie.Get_IMG();
                    // Removing the server path prefix leaves the bare file name, the same form
                    // DownloadManager saves in the session. For example, the prefix followed by
                    // cat.pdf leaves cat.pdf.
                    String Temp_Check_url_pdf = DATA_PDF[0].file.replaceAll("dunlop/panel/files/pdf/", "");
                    String Temp_Check_url_img = DATA_PDF[0].image.replaceAll("images/pdf_cover/", "");
                    // The id is saved before load_content runs, because load_content reads it back
                    // from the session. If pdf_id is null, the previously saved id is used.
                    if (DATA_PDF[0].pdf_id != null) {
                        cookie.save_ID_PDF(DATA_PDF[0].pdf_id);
                    }

                    // The stored contents are always cleared before reloading, once the current
                    // pdf_id is saved. Because load_content inserts every row it receives,
                    // reloading without clearing would duplicate entries.
                    DataBase_Content SQL_Content = new DataBase_Content(context);
                    if (SQL_Content.SelectAllData().size() <= 0) {
                        load_content();
                        Log.i(TAG, "SQL_Content: loading content");
                    } else {
                        SQL_Content.Delete_All_Data();
                        load_content();
                        Log.i(TAG, "SQL_Content: Drop and loading content");
                    }

                    // When the server name equals the saved name, an existing file is reused and
                    // its click is wired at once. If the file is gone, it is downloaded again
                    // behind the loading animation.
                    if (Temp_Check_url_pdf.equalsIgnoreCase(File_PDF)) {
                        File File_PDF_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + IMAGE_DIRECTORY_NAME + "/" + File_PDF);
                        if (File_PDF_CHECK.isFile()) {
                            Log.i(TAG, "File_PDF_CHECK: LOAD");
                            img_book_pdf_setEvent();
                        } else {
                            Start_loading();
                            DownloadManager(context, "PDF", API.BaseURL + "/" + DATA_PDF[0].file);
                        }
                    } else {
                        // A different name means a new catalog. The old file is deleted, and a
                        // failed delete is only logged, before the new one is downloaded.
                        File File_PDF_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + IMAGE_DIRECTORY_NAME + "/" + File_PDF);
                        boolean  deleted       = File_PDF_CHECK.delete();
                        if (deleted)
                            Log.e(TAG, "File_PDF_CHECK SUCCESS:  Remove old PDF file complete");
                        else
                            Log.e(TAG, "File_PDF_CHECK ERROR :  Remove old PDF file fail");
                        Start_loading();
                        DownloadManager(context, "PDF", API.BaseURL + "/" + DATA_PDF[0].file);
                    }

                    Log.i(TAG, "Retrofit_Build onSuccess: File_IMG " + File_IMG + " and " + Temp_Check_url_img);
                    // The cover follows the same rules as the PDF, except that a missing cover is
                    // shown straight from the URL while it downloads and no loading animation
                    // runs.
                    if (Temp_Check_url_img.equalsIgnoreCase(File_IMG)) { // CHECK IMAGE
                        Log.i(TAG, "Retrofit_Build IMG onSuccess: " + File_IMG + " and " + Temp_Check_url_img);
                        File File_IMG_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + IMAGE_DIRECTORY_NAME + "/" + File_IMG);

                        if (File_IMG_CHECK.isFile()) {
                            Log.i(TAG, "File_IMG_CHECK: LOAD");
                            Picasso.with(context).load(File_IMG_CHECK).error(R.mipmap.ic_book).into(img_book);
                        } else {
                            Picasso.with(context).load(URL).error(R.mipmap.ic_book).into(img_book);
                            DownloadManager(context, "IMG", URL);
                        }

                    } else { // CHECK URL
                        File File_IMG_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + IMAGE_DIRECTORY_NAME + "/" + File_IMG);
                        boolean  deleted       = File_IMG_CHECK.delete();
                        if (deleted)
                            Log.e(TAG, "File_IMG_CHECK SUCCESS:  Remove old IMG file complete");
                        else
                            Log.e(TAG, "File_IMG_CHECK ERROR :  Remove old IMG file fail");
                        Picasso.with(context).load(URL).error(R.mipmap.ic_book).into(img_book);
                        DownloadManager(context, "IMG", URL);
                    }

                    // The header is added last as a non-selectable view, so tapping it does not
                    // select a list row.
                    mainList.addHeaderView(header, null, false);

                }

                @Override
                public void onFailure(Call<retrofit_pdf.Contributor[]> call, Throwable t) {
                    Log.e(TAG, "Retrofit_Build pdf onFailure: " + t.toString());
                }
            });
        } else {        // NOT CONNECT INTERNET
            Log.i(TAG, "====================================================");
            Log.i(TAG, "=================START OFFLINE MODE=================");
            Log.i(TAG, "====================================================");

            // Offline mode uses views from the activity layout, not the inflated header, because
            // no PDF metadata is available to build one.
            RelativeLayout Layout_Img         = (RelativeLayout) findViewById(R.id.at_index_rtl_01);
            ImageView      img_book_logo      = (ImageView) findViewById(R.id.at_index_img_01);
            TextView       txt_error_file     = (TextView) findViewById(R.id.at_index_txt_01);
            SessionManager session            = new SessionManager(context);
            // The names are kept in fields so the click listener reads the stored PDF name when it
            // is tapped.
            part_PDF = session.Get_pdf();
            part_IMG = session.Get_IMG();
            File File_PDF_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + IMAGE_DIRECTORY_NAME + "/" + part_PDF);
            File File_IMG_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + IMAGE_DIRECTORY_NAME + "/" + part_IMG);

            // A file that is present makes the panel open Activity_PDF with the full path in the
            // "FILE_PDF" extra. Otherwise the logo is hidden and a message explains that the PDF
            // will download once online.
            if (File_PDF_CHECK.isFile()) {
                Layout_Img.setVisibility(View.VISIBLE);
                Log.i(TAG, "File_PDF_CHECK: LOAD");

                Layout_Img.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        Intent intent = new Intent(context, Activity_PDF.class);
                        intent.putExtra("FILE_PDF",getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + IMAGE_DIRECTORY_NAME + "/" + part_PDF);
                        context.startActivity(intent);
                    }
                });
            } else {
                Layout_Img.setVisibility(View.VISIBLE);
                img_book_logo.setVisibility(View.GONE);
                txt_error_file.setVisibility(View.VISIBLE);
                txt_error_file.setText("File PDF NOT FOUND." +
                        "\nPlease connect the internet." +
                        "\nThe application will automatic download pdf file.");
            }

            // The cover is loaded only if its file exists. Otherwise the layout's default image
            // stays in place.
            if (File_IMG_CHECK.isFile()) {
                Log.i(TAG, "File_IMG_CHECK: LOAD");
                Picasso.with(context).load(File_IMG_CHECK).error(R.mipmap.ic_book).into(img_book_logo);
            }
        }

    }

    /**
     * Returns true whenever there is any active network, without checking that the server can be
     * reached. getActiveNetworkInfo returns null when no default network exists.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * While loading, each run turns the spinner one full circle around its center over 2500 ms and
     * posts itself again after the same delay, so the turns follow each other with no gap.
     */
    private Runnable Delay_rotate = new Runnable() {
        @Override
        public void run() {
            if (Switch_loading == false) {
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(2500);

                loading.startAnimation(rotate);
                myHandler_rotate_loading.postDelayed(Delay_rotate, 2500);
            }
        }
    };

    /**
     * The flag is cleared before the runnables are posted so their first check lets them keep
     * rescheduling. The cover is hidden and the loading box shown in its place. Each call creates
     * new handlers.
     */
    public void Start_loading() {
        Switch_loading = false;
        box_load.setVisibility(View.VISIBLE);
        img_book.setVisibility(View.GONE);

        myHandler_fade_txt = new Handler();
        myHandler_fade_txt.postDelayed(Delay_fade_in, 700);

        myHandler_rotate_loading = new Handler();
        myHandler_rotate_loading.postDelayed(Delay_rotate, 0);
    }

    /**
     * Setting the flag to true stops both runnables on their next run: any post still pending
     * fires once and does nothing. The cover comes back with its click wired to the new PDF.
     */
    public void Stop_loading() {
        Switch_loading = true;
        box_load.setVisibility(View.GONE);
        img_book.setVisibility(View.VISIBLE);
        img_book_pdf_setEvent();
    }

    /**
     * The PDF name is read from the session at click time, so a name saved by onComplete after the
     * listener was set is the one opened.
     */
    public void img_book_pdf_setEvent() {
        img_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager cookie = new SessionManager(context);
                String File_PDF = cookie.Get_pdf();

                Intent intent = new Intent(context, Activity_PDF.class);
                intent.putExtra("FILE_PDF",getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + IMAGE_DIRECTORY_NAME + "/" + File_PDF);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns true only if the coarse location permission is granted to this process or its
     * caller.
     */
    public boolean checkLocationPermission() {
        String  permission = "android.permission.ACCESS_COARSE_LOCATION";
        int res = this.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sends the saved pdf id, wrapped in User, as the POST body. Each returned row is inserted
     * into the local content table, which load_pdf has emptied beforehand.
     */
    public void load_content() {
        SessionManager cookie= new SessionManager(context);
        String ID_PDF = cookie.Get_ID_PDF();

        Retrofit_Build build       = new Retrofit_Build();
        Service_Dunlop Dunlop = build.retrofit.create(Service_Dunlop.class);
        Call<retrofit_content.Contributor[]> call = Dunlop.content_pdf(new User(ID_PDF));
        call.enqueue(new Callback<retrofit_content.Contributor[]>() {
            @Override
            public void onResponse(Call<retrofit_content.Contributor[]> call, Response<retrofit_content.Contributor[]> response) {
                DATA_content = response.body();
                DataBase_Content SQL_Content = new DataBase_Content(context);
                // Each content row is inserted as id, header and page. An answer without a body
                // inserts nothing.
                for (int A = 0; DATA_content != null && A < DATA_content.length; A++) {
                    SQL_Content.InsertData(DATA_content[A].id, DATA_content[A].header, DATA_content[A].page);
                }
            }

            @Override
            public void onFailure(Call<retrofit_content.Contributor[]> call, Throwable t) {
                Log.e(TAG, "Retrofit_Build onFailure: " + t.toString());
            }
        });
    }

    /**
     * The download runs in the system service and this method returns at once, with completion
     * arriving through onComplete. The file name is guessed from the URL, for example a URL ending
     * in cover.jpg gives cover.jpg. The destination places the file under the app's Downloads
     * folder in IMAGE_DIRECTORY_NAME, the path load_pdf checks.
     */
    public void DownloadManager(Context ctx, String Type, String URL) {
        Uri uri = Uri.parse(URL);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("Loading file PDF!");
        request.allowScanningByMediaScanner();
        nameOfFile = URLUtil.guessFileName(URL, null, MimeTypeMap.getFileExtensionFromUrl(URL));
        Log.i(TAG, "Name FilePDF : " + nameOfFile);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/" + IMAGE_DIRECTORY_NAME + "/", nameOfFile);
        mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        id = mgr.enqueue(request);

        // nameOfFile and id are overwritten on every call, so the per-download type and name
        // survive only in these maps, keyed by the id the manager assigned.
        DownloadManagerList_TYPE.put(Long.toString(id), Type);
        DownloadManagerList_NAME.put(Long.toString(id), nameOfFile);

        Log.d(TAG, "Download file successfully downloaded ... " + Long.toString(id) + " and " + Type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate. Downloads still running when
        // the activity is destroyed no longer reach this receiver.
        unregisterReceiver(onComplete);
    }

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // The completion broadcast carries only the download id, so type and name are
            // recovered from the two maps filled in DownloadManager. Only ids enqueued by this
            // activity have entries there, and any other id is ignored.
            Long   ID_Download        = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            String ID_DM              = Long.toString(ID_Download);
            // containsKey is checked first, so validDownload, which needs mgr, is only called for
            // ids this activity queued, since those are the only cases where mgr has been set.
            boolean Check_DownloadMgr = DownloadManagerList_TYPE.containsKey(ID_DM) && validDownload(ID_Download);

            if (Check_DownloadMgr) {
                SessionManager cookie = new SessionManager(context);

                Log.d(TAG, "Download file successfully downloaded ... " + ID_DM + " and " + DownloadManagerList_TYPE.get(ID_DM));
                // A finished PDF ends the loading animation and wires the click. A finished
                // cover image just records its name, since the image is already shown from the
                // URL.
                if (DownloadManagerList_TYPE.get(ID_DM).equalsIgnoreCase("PDF")) {
                    //set cookie pdf name
                    cookie.save_pdf(DownloadManagerList_NAME.get(ID_DM));
                    Stop_loading();
                } else {
                    //set cookie img name
                    cookie.save_IMG(DownloadManagerList_NAME.get(ID_DM));
                }
            } else if ("PDF".equalsIgnoreCase(DownloadManagerList_TYPE.get(ID_DM))) {
                // A failed PDF download ends the loading animation as well.
                Stop_loading();
            }
        }
    };

    /**
     * The result is true only when the manager has a row for the id and its status is
     * STATUS_SUCCESSFUL. A missing row counts as a failure, and for any other status the reason
     * code is logged. The cursor is closed on every path before returning.
     */
    private boolean validDownload(long downloadId) {
        boolean result = true;
        DownloadManager.Query query = new DownloadManager.Query();
        Log.d(TAG, "Download Checking download status for id: " + downloadId);
        query.setFilterById(downloadId);
        Cursor c = mgr.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                result = false;
                int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                Log.d(TAG, "Download not correct, status [" + status + "] " + "reason [" + reason + "]");
            }
        } else {
            result = false;
        }
        c.close();
        return result;
    }

    /**
     * The paths start with a slash, so Retrofit resolves them from the host root of its base URL
     * and drops any path the base URL has. The first two are GET requests for arrays; the third
     * posts a User body.
     */
    public interface Service_Dunlop {
        @GET("/dunlop/panel/appapi/news.php")
        Call<retrofit_news.Contributor[]> list_news();

        @GET("/dunlop/panel/appapi/pdf.php")
        Call<retrofit_pdf.Contributor[]> URL_PDF();

        @POST("/dunlop/panel/appapi/content.php")
        Call<retrofit_content.Contributor[]> content_pdf(@Body User user);
    }

    /**
     * This request body carries only pdf_id. As a non-static inner class, each instance also holds
     * a reference to the activity.
     */
    public class User {
        String pdf_id;

        User(String pdf_id) {
            this.pdf_id = pdf_id;
        }
    }
}
