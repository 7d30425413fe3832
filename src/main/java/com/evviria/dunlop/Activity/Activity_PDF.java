/*
 * Shows a PDF from a file path passed in the launching intent, next to a side drawer that lists
 * the document's contents. onCreate wires the views and opens the drawer when the session holds no
 * stored page. It then loads the PDF and fills the drawer list from the local content table. Only
 * when that table is empty does load_content fetch the entries from the server, insert them, and
 * rebuild the list from the table. The back key closes an open drawer before it leaves the screen.
 */
package com.evviria.dunlop.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.evviria.dunlop.Adapter.Adapter_Content;
import com.evviria.dunlop.DataBaseManage.DataBase_Content;
import com.evviria.dunlop.R;
import com.evviria.dunlop.RetrofitManage.Retrofit_Build;
import com.evviria.dunlop.RetrofitManage.retrofit_content;
import com.evviria.dunlop.SessionManage.SessionManager;
import com.evviria.dunlop.Tools.AnalyticsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class Activity_PDF extends AppCompatActivity {
    String TAG = "Activity_PDF";

    private Context context;
    private SessionManager cookie;
    private ListView list_menu;
    /**
     * Rows read from the local content table; each map feeds one drawer item through
     * Adapter_Content.
     */
    private ArrayList<HashMap<String, String>> SelectAllData;
    public static DrawerLayout drawer;
    private RelativeLayout btn_menu;
    private retrofit_content.Contributor[] DATA;
    private DataBase_Content SQL_Content;

    public static PDFView pdfView;
    private ImageView logo_img;
    /**
     * Page number parsed from the session string when one is stored; it stays 0 otherwise.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        ((AnalyticsApplication) getApplication()).Track_ScreenName("PDF");
        context = this;
        cookie = new SessionManager(context);
        btn_menu = (RelativeLayout) findViewById(R.id.btn_menu);

        list_menu = (ListView) findViewById(R.id.lst_menu_items);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        pdfView = (PDFView) findViewById(R.id.pdfview);
        logo_img = (ImageView) findViewById(R.id.imageView9);

        logo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Open the menu on first launch, before any page has been stored
        if(cookie.Get_PAGE() == null) {
            drawer.openDrawer(GravityCompat.START);
        }

        // The file path comes from the "FILE_PDF" extra; without extras no PDF is loaded, but the
        // drawer and its list are still set up below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String path = bundle.getString("FILE_PDF");

            File file = new File(path);

            // A stored page string is parsed with Integer.parseInt; when none is stored, "1" is
            // saved to the session.
            if(cookie.Get_PAGE() != null){
                page = Integer.parseInt(cookie.Get_PAGE());
            }else{
                cookie.save_PAGE("1");
            }
            // AndroidPdfViewer page indexes start at 0, so loading opens on the first page, with
            // swiping between pages enabled.
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .enableSwipe(true)
                    .load();
        }
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        SQL_Content = new DataBase_Content(context);
        // The menu comes from the local table first; an empty result sends the network request
        // instead, and its callback fills the list when the response arrives.
        SelectAllData = SQL_Content.SelectAllData();
        if(SelectAllData.size() <= 0 ){
            load_content();
            Log.i(TAG, "SQL_Content: loading content");
        }else{
            Adapter_Content adap = new Adapter_Content(context,SelectAllData);
            list_menu.setAdapter(adap);
        }

    }

    /**
     * Posts the PDF id from the session to the content endpoint without blocking the UI thread.
     * The callback inserts each returned entry's id, header and page into the content table, then
     * reloads the whole table into a new adapter, so the list shows the stored rows rather than
     * the raw response. A null body inserts nothing, and a failure is only logged, leaving the
     * list without an adapter.
     */
    public void load_content(){
        String ID_PDF = cookie.Get_ID_PDF();

        Retrofit_Build Build = new Retrofit_Build();
        Service_Dunlop Dunlop = Build.retrofit.create(Service_Dunlop.class);
        Call<retrofit_content.Contributor[]> call = Dunlop.content_pdf(new User(ID_PDF));
        call.enqueue(new Callback<retrofit_content.Contributor[]>() {
            @Override
            public void onResponse(Call<retrofit_content.Contributor[]> call, Response<retrofit_content.Contributor[]> response) {
                DATA = response.body();
                DataBase_Content SQL = new DataBase_Content(context);
                for (int i = 0; DATA != null && i < DATA.length; i++) {
                    SQL.InsertData(DATA[i].id, DATA[i].header, DATA[i].page);
                }
                ArrayList<HashMap<String, String>> SelectAllDatas = SQL.SelectAllData();
                Adapter_Content adap = new Adapter_Content(context,SelectAllDatas);
                list_menu.setAdapter(adap);
            }
            @Override
            public void onFailure(Call<retrofit_content.Contributor[]> call, Throwable t) {
                Log.e(TAG, "Retrofit_Build onFailure: " + t.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Looks the drawer up again by id instead of using the field; both refer to the same
        // drawer_layout view.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Retrofit service for the content endpoint; the User object is sent as the POST body.
     */
    public interface Service_Dunlop {
        @POST("/dunlop/panel/appapi/content.php")
        Call<retrofit_content.Contributor[]> content_pdf(@Body User user);
    }
    /**
     * Request body for content_pdf, carrying the PDF id in its pdf_id field.
     */
    public class User {
        String pdf_id;
        User(String pdf_id) {
            this.pdf_id = pdf_id;
        }
    }
}
