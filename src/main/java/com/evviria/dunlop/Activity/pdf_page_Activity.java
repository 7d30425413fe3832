/*
 * Shows a catalogue PDF and its cover image, keeping local copies in the app's external
 * Downloads/CATALOG DOWNLOAD folder. When online, a Retrofit call fetches the current PDF record,
 * saves its id, reloads the content table, and compares the server file names with those stored in
 * SessionManager. Missing or changed files are fetched through the system DownloadManager, and a
 * broadcast receiver records each finished name back into the session. While the PDF downloads, a
 * loading overlay runs on two self-rescheduling Handler runnables. When offline, only files
 * already on disk are shown, and tapping the cover opens Activity_PDF with the local path.
 */
package com.evviria.dunlop.Activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evviria.dunlop.Config.API;
import com.evviria.dunlop.DataBaseManage.DataBase_Content;
import com.evviria.dunlop.R;
import com.evviria.dunlop.RetrofitManage.Retrofit_Build;
import com.evviria.dunlop.RetrofitManage.retrofit_content;
import com.evviria.dunlop.RetrofitManage.retrofit_pdf;
import com.evviria.dunlop.SessionManage.SessionManager;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class pdf_page_Activity extends AppCompatActivity {
    String TAG = pdf_page_Activity.class.getSimpleName();
    public  ImageView img_book;
    /**
     * Retrofit endpoints: a GET returning the PDF records and a POST that sends a User body and
     * returns the content rows for that PDF id.
     */
    public interface Service_Dunlop {
        @GET("/dunlop/panel/appapi/pdf.php")
        Call<retrofit_pdf.Contributor[]> URL_PDF();
        @POST("/dunlop/panel/appapi/content.php")
        Call<retrofit_content.Contributor[]> content_pdf(@Body User user);
    }
    /**
     * Request body for content_pdf; its only field is the pdf_id saved by load_pdf.
     */
    public class User{
        String pdf_id;
        User(String pdf_id){
            this.pdf_id = pdf_id;
        }
    }
    Context context;
    private retrofit_content.Contributor[] DATA_content;
    private DownloadManager mgr;
    private long id;
    private Handler myHandler_rotate_loading;
    private Handler myHandler_fade_txt;
    /**
     * False while the loading overlay is active; both animation runnables stop rescheduling once
     * it is true again. Being static, the flag is shared by every instance of this activity.
     */
    public static boolean Switch_loading = true;
    public RelativeLayout box_load;
    private  RelativeLayout loading;
    private LinearLayout txt_loading;
    /**
     * Tracks the text fade direction: true means the next tick fades to 0, false means it fades
     * back to 1.
     */
    boolean switch_txt =true;
    RelativeLayout btn_back;
    // HashMap <ID DM,TYPE>
    HashMap<String, String> DownloadManagerList_TYPE = new HashMap<String, String>();
    // HashMap <ID DM,NAME>
    HashMap<String, String> DownloadManagerList_NAME = new HashMap<String, String>();
    /**
     * Set only in offline mode; the click listener reads part_PDF later to build the file path.
     */
    private String part_IMG;
    private String part_PDF;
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
        setContentView(R.layout.activity_pdf_page);
        context = this;
        btn_back =(RelativeLayout)  findViewById(R.id.at_ws_btn_back);
        //  Event
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registered before startProcess so that completions of downloads enqueued by load_pdf are
        // caught; it is unregistered in onDestroy.
        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        startProcess();
    }//    Create
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onComplete);
    }
    //  -----------------------------------------------------------------------------   //
    /**
     * Start PROCESS
     */
    public void startProcess(){
        load_pdf();
    }//    STARTPROCESS
    //  -----------------------------------------------------------------------------   //
    /**
     * Loading content check update
     */
    public void load_content() {
        SessionManager cookie = new SessionManager(context);
        String ID_PDF = cookie.Get_ID_PDF();
        Retrofit_Build Build = new  Retrofit_Build();
        Service_Dunlop Dunlop = Build.retrofit.create(Service_Dunlop.class);
        Call<retrofit_content.Contributor[]> call = Dunlop.content_pdf(new User(ID_PDF));
        call.enqueue(new retrofit2.Callback<retrofit_content.Contributor[]>() {
            @Override
            public void onResponse(Call<retrofit_content.Contributor[]> call, Response<retrofit_content.Contributor[]> response) {
                // The body is null on an unsuccessful response, so the loop guard makes that case
                // insert nothing.
                DATA_content = response.body();
                //   SQL
                DataBase_Content SQL = new DataBase_Content(context);
                for (int i = 0; DATA_content != null && i < DATA_content.length; i++) {
                    SQL.InsertData(DATA_content[i].id, DATA_content[i].header, DATA_content[i].page);
                }
            }//   On success loading service

            @Override
            public void onFailure(Call<retrofit_content.Contributor[]> call, Throwable t) {
                // On failure nothing is inserted, so the table stays as load_pdf left it, which
                // may be emptied.
                Log.e(TAG, "Retrofit_Build onFailure: " + t.toString());
            }//   On Failure loading service
        });//    Call

    }//    END LOAD CONTENT
    //  -----------------------------------------------------------------------------   //
    /**
     * Loading pdf online
     */
    public void load_pdf(){
        // Any active network counts as online; reachability of the server is not checked here.
        if(isNetworkConnected()){
            final Retrofit_Build Build = new  Retrofit_Build();
            Service_Dunlop Dunlop = Build.retrofit.create(Service_Dunlop.class);
            Call <retrofit_pdf.Contributor[]> call = Dunlop.URL_PDF();
            call.enqueue(new retrofit2.Callback<retrofit_pdf.Contributor[]>() {
                retrofit_pdf.Contributor[] DATA;
                @Override
                public void onResponse(Call<retrofit_pdf.Contributor[]> call, Response<retrofit_pdf.Contributor[]> response) {
                    DATA = response.body();
                    // Only the first record is used; an empty or missing body leaves the screen
                    // untouched.
                    if (DATA == null || DATA.length == 0) return;
                    String URL = API.BaseURL +"/dunlop/panel/"+ DATA[0].image;
                    // Views are looked up here, so img_book, box_load, loading and txt_loading are
                    // only set once a response has arrived; Start_loading and
                    // img_book_pdf_setEvent rely on that.
                    img_book = (ImageView)findViewById(R.id.cl_header_img_book);
                    loading = (RelativeLayout) findViewById(R.id.cl_head_loading);
                    txt_loading = (LinearLayout) findViewById(R.id.cl_header_txt_load);
                    box_load = (RelativeLayout) findViewById(R.id.cl_header_box_load);
                    //  Ceck COOKIE
                    SessionManager cookie = new SessionManager(context);
                    String File_PDF = cookie.Get_pdf();
                    String File_IMG = cookie.Get_IMG();
                    // Strips the server folder so it can be compared with the bare stored name,
                    // e.g. "dunlop/panel/files/pdf/cat.pdf" becomes "cat.pdf".
                    String Temp_Check_url_pdf = DATA[0].file.replaceAll("dunlop/panel/files/pdf/", "");
                    String Temp_Check_url_img = DATA[0].image.replaceAll("images/pdf_cover/", "");
                    //  save pdf id
                    if(DATA[0].pdf_id!=null){
                        cookie.save_ID_PDF(DATA[0].pdf_id);
                    }
                    //  reload content for the saved pdf id
                    DataBase_Content SQL_Content = new DataBase_Content(context);
                    // Both branches reload content; the non-empty case first drops every row so
                    // old rows are not kept beside the new ones.
                    if(SQL_Content.SelectAllData().size()<= 0){
                        load_content();
                        Log.i(TAG, "SQL_Content: loading content");
                    }
                    else {
                        SQL_Content.Delete_All_Data();
                        load_content();
                        Log.i(TAG, "SQL_Content: Drop and loading content");
                    }
                    // Same name as the stored one: reuse the local file if it still exists,
                    // otherwise download it again behind the loading overlay.
                    if(Temp_Check_url_pdf.equalsIgnoreCase(File_PDF)){
                        File File_PDF_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/CATALOG DOWNLOAD/" + File_PDF);
                        if (File_PDF_CHECK.isFile()) {
                            Log.i(TAG, "File_PDF_CHECK: LOAD");
                            // The file is ready, so the cover is wired to open it right away
                            // without the overlay.
                            img_book_pdf_setEvent();
                        }
                        else{
                            Start_loading();
                            DownloadManager(context, "PDF", API.BaseURL +"/"+ DATA[0].file);
                        }
                    }
                    else {
                        // The server name changed, so the old local file, located by the stored
                        // name, is deleted before the new one is fetched; a failed delete is only
                        // logged.
                        File File_PDF_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/CATALOG DOWNLOAD/" + File_PDF);
                        boolean deleted = File_PDF_CHECK.delete();
                        if (deleted) {
                            Log.e(TAG, "File_PDF_CHECK SUCCESS:  Remove old PDF file complete");
                        } else {
                            Log.e(TAG, "File_PDF_CHECK ERROR :  Remove old PDF file fail");
                        }
                        Start_loading();
                        DownloadManager(context, "PDF",API.BaseURL +"/"+ DATA[0].file);
                    }
                    Log.i(TAG, "Retrofit_Build onSuccess: File_IMG " + File_IMG + " and "+ Temp_Check_url_img);
                    // The cover follows the same rule as the PDF, but it is shown straight away
                    // from the network URL while the copy downloads, so no overlay is used.
                    if(Temp_Check_url_img.equalsIgnoreCase(File_IMG)){
                        Log.i(TAG, "Retrofit_Build IMG onSuccess: " + File_IMG + " and "+ Temp_Check_url_img);
                        File File_IMG_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/CATALOG DOWNLOAD/" + File_IMG);
                        if (File_IMG_CHECK.isFile()) {
                            Log.i(TAG, "File_IMG_CHECK: LOAD");
                            Picasso.with(context).load(File_IMG_CHECK).error(R.mipmap.ic_book).into(img_book);
                        }
                        else{
                            // Picasso shows the remote image now, and the download stores a local
                            // copy for offline use; ic_book is shown if loading fails.
                            Picasso.with(context).load(URL).error(R.mipmap.ic_book).into(img_book);
                            DownloadManager(context, "IMG", URL);
                        }
                    }
                    else {
                        File File_IMG_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/CATALOG DOWNLOAD/" + File_IMG);
                        boolean deleted = File_IMG_CHECK.delete();
                        if (deleted) {
                            Log.e(TAG, "File_IMG_CHECK SUCCESS:  Remove old IMG file complete");
                        } else {
                            Log.e(TAG, "File_IMG_CHECK ERROR :  Remove old IMG file fail");
                        }
                        Picasso.with(context).load(URL).error(R.mipmap.ic_book).into(img_book);
                        DownloadManager(context, "IMG", URL);
                    }
                }//   On success loading service
                @Override
                public void onFailure(Call<retrofit_pdf.Contributor[]> call, Throwable t) {
                    Log.e(TAG, "Retrofit_Build pdf onFailure: " + t.toString());
                }//   On Failure loading service
            });//    Call
        }// OFFLINE MODE
        else{
            Log.i(TAG, "====================================================");
            Log.i(TAG, "=================START OFFLINE MODE=================");
            Log.i(TAG, "====================================================");
            // Offline mode uses only the names last saved in the session and the files already on
            // disk.
            RelativeLayout Layout_Img = (RelativeLayout)findViewById(R.id.at_index_rtl_01);
            ImageView img_book_logo = (ImageView) findViewById(R.id.at_index_img_01);
            TextView txt_error_file= (TextView) findViewById(R.id.at_index_txt_01);
            //    Ceck COOKIE
            SessionManager session = new SessionManager(context);
            part_PDF = session.Get_pdf();
            part_IMG = session.Get_IMG();
            File File_PDF_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/CATALOG DOWNLOAD/" + part_PDF);
            File File_IMG_CHECK = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/CATALOG DOWNLOAD/" + part_IMG);
            // The layout is shown in both branches; without a local PDF it shows an error text in
            // place of the logo.
            if (File_PDF_CHECK.isFile()) {
                Layout_Img.setVisibility(View.VISIBLE);
                Log.i(TAG, "File_PDF_CHECK: LOAD");
                Layout_Img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,Activity_PDF.class);
                        // The path is rebuilt from part_PDF when the view is clicked.
                        intent.putExtra("FILE_PDF",getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/CATALOG DOWNLOAD/" + part_PDF );
                        context.startActivity(intent);
                    }
                });
            }        // PDF FILE
            else {
                Layout_Img.setVisibility(View.VISIBLE);
                img_book_logo.setVisibility(View.GONE);
                txt_error_file.setVisibility(View.VISIBLE);
                txt_error_file.setText("File PDF NOT FOUND.\nPlease connect the internet.\nThe application will automatic download pdf file." );
            }
            // The offline cover is loaded only from disk; if it is missing, the layout keeps its
            // default logo.
            if (File_IMG_CHECK.isFile()) {
                Log.i(TAG, "File_IMG_CHECK: LOAD");
                Picasso.with(context).load(File_IMG_CHECK).error(R.mipmap.ic_book).into(img_book_logo);
            }
        }
    }//    loading pdf
    //  -----------------------------------------------------------------------------   //
    /**
     * img book click to open PDF file.
     */
    public void img_book_pdf_setEvent(){
        // Reads the PDF name from the session on each click, so it opens whichever file the
        // download receiver saved last. It also finishes this activity, so going back does not
        // return here.
        img_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //    Ceck COOKIE
                SessionManager cookie = new SessionManager(context);
                String File_PDF = cookie.Get_pdf();
                Intent intent = new Intent(context,Activity_PDF.class);
                intent.putExtra("FILE_PDF",getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ "/CATALOG DOWNLOAD/"+ File_PDF);
                context.startActivity(intent);
                finish();
            }//  onClick
        });//  OnclickListener
    }//    img_book_pdf_setEvent
    //  -----------------------------------------------------------------------------   //
    /**
     * LOADING
     */
    public void Start_loading(){
        // Clearing the flag before posting the runnables is what lets them start and keep
        // rescheduling themselves.
        Switch_loading = false;
        box_load.setVisibility(View.VISIBLE);
        img_book.setVisibility(View.GONE);
        /** ALPHA controller */
        myHandler_fade_txt = new Handler();
        // The text starts fading after 700 ms, while the rotation starts at once.
        myHandler_fade_txt.postDelayed(Delay_fade_in, 700);
        /** ANIMATION ROTATE controller */
        myHandler_rotate_loading = new Handler();
        myHandler_rotate_loading.postDelayed(Delay_rotate, 0);

    }//    Start_loading
    //  -----------------------------------------------------------------------------   //
    /** ALPHA controller */
    private Runnable Delay_fade_in = new Runnable() {
        @Override
        public void run() {
            // Each run toggles alpha and schedules itself again in 700 ms, so the text blinks with
            // a 1.4 s period until Switch_loading becomes true.
            if(!Switch_loading){
                if(switch_txt){
                    txt_loading.animate().alpha(0f);
                    switch_txt = false;
                    myHandler_fade_txt.postDelayed(Delay_fade_in, 700);
                }
                else{
                    txt_loading.animate().alpha(1f);
                    switch_txt = true;
                    myHandler_fade_txt.postDelayed(Delay_fade_in, 700);
                }
            }
        }
    };//    ALPHA controller
    //  -----------------------------------------------------------------------------   //
    /** ANIMATION ROTATE controller */
    private Runnable Delay_rotate = new Runnable() {
        @Override
        public void run() {
            if(!Switch_loading){
                // One full turn about the view's centre (0.5, 0.5 of its own size) over 2500 ms.
                // Reposting after the same delay makes the turns chain into a continuous spin.
                RotateAnimation rotate = new RotateAnimation(
                        0f, 360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotate.setDuration(2500);
                loading.startAnimation(rotate);
                myHandler_rotate_loading.postDelayed(Delay_rotate, 2500);
            }
        }
    };//    ANIMATION ROTATE controller
    //  -----------------------------------------------------------------------------   //
    /** STOP LOADING */
    public void Stop_loading(){
        // Setting the flag ends both runnables on their next tick. Re-attaching the click handler
        // makes the cover open the newly downloaded PDF.
        Switch_loading = true;
        box_load.setVisibility(View.GONE);
        img_book.setVisibility(View.VISIBLE);
        img_book_pdf_setEvent();
    }//    Stop_loading
    //  -----------------------------------------------------------------------------   //
    public void DownloadManager(Context ctx,String Type, String URL){
        Uri downloadUri = Uri.parse(URL);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setDescription("Loading file PDF!");
        request.allowScanningByMediaScanner();
        // guessFileName usually takes the last path segment, so the saved name matches the
        // stripped server name compared in load_pdf.
        nameOfFile = URLUtil.guessFileName(URL, null, MimeTypeMap.getFileExtensionFromUrl(URL));
        Log.i(TAG, "Name FilePDF : "+nameOfFile);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS+"/CATALOG DOWNLOAD/", nameOfFile);
        mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is the one the completion broadcast carries in
        // EXTRA_DOWNLOAD_ID.
        id = mgr.enqueue(request);
        DownloadManagerList_TYPE.put(Long.toString(id),Type);
        DownloadManagerList_NAME.put(Long.toString(id),nameOfFile);

        Log.d(TAG, "Download file successfully downloaded ... "+Long.toString(id)+" and "+Type);
    }//    DOWNLOADMANGER
    String nameOfFile;
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The broadcast is system-wide; ids not present in the maps belong to other downloads
            // and fall through both branches with no effect.
            Long ID_Download = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

            String ID_DM = Long.toString(ID_Download);

            // containsKey is tested first, so validDownload, which needs mgr, only runs for ids
            // this activity queued, and those ids imply mgr was set. On success the file name is
            // saved to the session, so the next launch treats that file as current.
            if (DownloadManagerList_TYPE.containsKey(ID_DM) && validDownload(ID_Download)) {
                SessionManager cookie = new SessionManager(context);
                Log.d(TAG, "Download file successfully downloaded ... "+ID_DM+" and "+DownloadManagerList_TYPE.get(ID_DM));
                if(DownloadManagerList_TYPE.get(ID_DM).equalsIgnoreCase("PDF")){
                    cookie.save_pdf(DownloadManagerList_NAME.get(ID_DM));
                    Stop_loading();
                }
                else{
                    cookie.save_IMG(DownloadManagerList_NAME.get(ID_DM));
                }

            }
            else if("PDF".equalsIgnoreCase(DownloadManagerList_TYPE.get(ID_DM))){
                Stop_loading();
            }
        }

    };//    onComplete

    /**
     * Returns true only when DownloadManager has a row for the id and its status is
     * STATUS_SUCCESSFUL. A missing row or any other status returns false, and the status and
     * reason are logged.
     */
    private boolean validDownload(long downloadId) {
        boolean result = true;
        Log.d(TAG, "Download " + "Checking download status for id: " + downloadId);

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = mgr.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                Log.d(TAG, "Download " + "not correct, status [" + status
                        + "] reason [" + reason + "]");
                result = false;
            }
        } else
            result = false;
        // The cursor is closed on every path before the result is returned.
        c.close();
        return result;
    }//   Check Complete download
    //  -----------------------------------------------------------------------------   //
    /** NETWORKCONNECTED */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }//    isNetworkConnected
//       -----------------------------------------------------------------------------   //
}//    app
