package com.evviria.dunlop;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import com.evviria.dunlop.Activity.Activity_PDF;
import com.evviria.dunlop.Activity.Activity_detail_news;
import com.evviria.dunlop.Activity.Activity_index;
import com.evviria.dunlop.Activity.OpenVideo_Activity;
import com.evviria.dunlop.DataBaseManage.DataBase_Content;
import com.evviria.dunlop.Tools.DownLoadManagers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolsTest extends PanelTest {

    static final String API_FILE = "http://panel.test/dunlop/panel/files/pdf/catalogue7.pdf";

    @Test
    public void videoPageLoadsItsUrlWithJavaScript() {
        Intent intent = new Intent().putExtra("URL_Video", "http://v/1");
        OpenVideo_Activity video = Robolectric.buildActivity(OpenVideo_Activity.class, intent).setup().get();
        WebView web = video.findViewById(R.id.AT_OV_webview);
        assertEquals("http://v/1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void videoPageWithoutAUrlSaysSo() {
        Robolectric.buildActivity(OpenVideo_Activity.class, new Intent().putExtra("URL_Video", "")).setup();
        assertEquals("Sorry video not found!!", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(OpenVideo_Activity.class, new Intent().putExtra("other", "x")).setup();
        assertEquals("Sorry video not found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadManagersEnqueuesIntoTheCatalogueFolder() {
        Context app = RuntimeEnvironment.getApplication();
        new DownLoadManagers(app, "PDF", API_FILE).DownloadManager();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(download("catalogue7.pdf"));
        assertEquals(API_FILE, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/CATALOG DOWNLOAD/catalogue7.pdf"));
    }

    @Test
    public void contentTableKeepsInsertOrderAndEmpties() {
        DataBase_Content table = new DataBase_Content(RuntimeEnvironment.getApplication());
        table.InsertData("1", "Passenger", "2");
        table.InsertData("2", "Truck", "9");
        ArrayList<HashMap<String, String>> rows = table.SelectAllData();
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).get("id"));
        assertEquals("Passenger", rows.get(0).get("header"));
        assertEquals("2", rows.get(0).get("page"));
        assertEquals("Truck", rows.get(1).get("header"));

        table.Delete_All_Data();
        assertEquals(0, table.SelectAllData().size());
    }

    @Test
    public void homeDetailAndPdfScreensAreTracked() {
        Robolectric.buildActivity(Activity_index.class).setup();
        Robolectric.buildActivity(Activity_detail_news.class).setup();
        Robolectric.buildActivity(Activity_PDF.class).setup();
        List<String> screens = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsApplication")) {
            if (item.type == Log.INFO) screens.add(item.msg);
        }
        assertTrue(screens.contains("Screen: HOME"));
        assertTrue(screens.contains("Screen: Description news"));
        assertTrue(screens.contains("Screen: PDF"));
    }
}
