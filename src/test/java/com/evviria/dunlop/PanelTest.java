package com.evviria.dunlop;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.evviria.dunlop.Config.API;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the panel and warranty servers answered by MockWebServer, by path. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelTest {

    static {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
    }

    protected final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final Map<String, String> posted = new ConcurrentHashMap<>();

    @Before
    public void startPanel() throws Exception {
        // no frame advances the clock by itself, or the loading animation's reposting runnables never let idle() end
        ShadowChoreographer.setPaused(true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                posted.put(request.getPath(), request.getBody().readUtf8());
                String body = answers.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // each call gets a well-formed answer unless a test replaces or refuses it
        answer("/dunlop/panel/appapi/news.php", "[]");
        answer("/dunlop/panel/appapi/pdf.php", PDF);
        answer("/dunlop/panel/appapi/content.php", "[]");
        server.start();
        String url = server.url("/").toString();
        API.BaseURL = url.substring(0, url.length() - 1);
        API.BaseURL_INET = API.BaseURL;
    }

    @After
    public void stopPanel() throws Exception {
        server.shutdown();
    }

    protected void answer(String path, String json) {
        answers.put(path, json);
    }

    /** The server answers the path with an error status. */
    protected void refuse(String path) {
        answers.remove(path);
    }

    /** Runs the main looper until the condition holds, as responses arrive from other threads. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Lets the answers to the requests made so far reach the screens. */
    protected static void settle() {
        int[] rounds = {0};
        await(() -> ++rounds[0] == 15);
    }

    /** Where the screens save the downloaded catalogue. */
    protected static File savedPdf() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CATALOG DOWNLOAD/catalogue7.pdf");
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The id of the latest enqueued download whose URL ends with the given name, or -1. */
    protected static long download(String name) {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = shadowOf(dm).getRequestCount(); id >= 0; id--) {
            DownloadManager.Request request = shadowOf(dm).getRequest(id);
            if (request != null && shadowOf(request).getUri().toString().endsWith(name)) return id;
        }
        return -1;
    }

    protected static void complete(Activity activity, long id) {
        complete(activity, id, DownloadManager.STATUS_SUCCESSFUL);
    }

    protected static void complete(Activity activity, long id, int status) {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // with the choreographer paused, broadcasts arrive a moment later
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static final String NEWS = "[{\"news_id\":\"1\",\"icon\":\"images/news/n1.png\",\"header\":\"Auto Bike 2015\",\"title\":\"CSR\",\"date\":\"1 May 2015\"},"
            + "{\"news_id\":\"2\",\"icon\":\"images/news/n2.png\",\"header\":\"Road day\",\"title\":\"Checks\",\"date\":\"2 June 2015\"}]";
    protected static final String PDF = "[{\"pdf_id\":\"7\",\"image\":\"images/pdf_cover/cover7.png\",\"file\":\"dunlop/panel/files/pdf/catalogue7.pdf\"}]";
    protected static final String CONTENT = "[{\"id\":\"1\",\"header\":\"Passenger\",\"page\":\"1\"},{\"id\":\"2\",\"header\":\"Truck\",\"page\":\"3\"}]";
}
