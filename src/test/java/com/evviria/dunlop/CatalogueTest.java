/*
 * Tests the catalogue flow against PanelTest's mock panel, which answers each path with the JSON a
 * test registers. Activity_index and pdf_page_Activity fetch the contents table, download the PDF
 * and its cover through DownloadManager, and listen for finished downloads only while open.
 * Activity_PDF lists the contents in a drawer. Each test registers answers before building a
 * screen. It then pumps the main looper with await or settle until responses arrive, and calls
 * complete to fake a finished download. The saved file is checked against savedPdf.
 */
package com.evviria.dunlop;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evviria.dunlop.Activity.Activity_PDF;
import com.evviria.dunlop.Activity.Activity_index;
import com.evviria.dunlop.Activity.pdf_page_Activity;
import com.evviria.dunlop.DataBaseManage.DataBase_Content;
import com.evviria.dunlop.SessionManage.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueTest extends PanelTest {

    static final String CONTENT_PATH = "/dunlop/panel/appapi/content.php";
    static final String PDF_PATH = "/dunlop/panel/appapi/pdf.php";

    @Test
    public void contentsCacheIsReplacedFromTheServerOnBothScreens() {
        // pdf.php keeps PanelTest's default answer, so both screens see catalogue id 7.
        answer(CONTENT_PATH, CONTENT);
        for (Class<? extends Activity> screen : new Class[]{Activity_index.class, pdf_page_Activity.class}) {
            DataBase_Content table = new DataBase_Content(RuntimeEnvironment.getApplication());
            // One stale row plus a saved id of 6, which differs from the served 7, forces each
            // screen to fetch the contents again.
            table.InsertData("9", "Old catalogue", "5");
            // the catalogue has changed on the server since: its new id is asked for
            new SessionManager(RuntimeEnvironment.getApplication()).save_ID_PDF("6");
            // posted is cleared so that the second pass reads its own request, not the first
            // screen's.
            posted.clear();

            Robolectric.buildActivity(screen).setup();
            // CONTENT has two rows. Reaching exactly 2 shows the stale row was replaced; appending
            // would give 3 and time out.
            await(() -> table.SelectAllData().size() == 2);
            assertTrue(posted.get(CONTENT_PATH).contains("\"pdf_id\":\"7\""));
            assertEquals("Passenger", table.SelectAllData().get(0).get("header"));
            assertEquals("3", table.SelectAllData().get(1).get("page"));
        }
    }

    @Test
    public void catalogueScreenDownloadsThenItsCoverOpensThePdf() {
        pdf_page_Activity page = Robolectric.buildActivity(pdf_page_Activity.class).setup().get();
        // The PDF is matched by file name and the cover by its full path: the "image" value
        // images/pdf_cover/cover7.png is fetched under /dunlop/panel/.
        await(() -> download("catalogue7.pdf") >= 0 && download("/dunlop/panel/images/pdf_cover/cover7.png") >= 0);
        assertEquals("7", new SessionManager(page).Get_ID_PDF());
        // The loading box stays visible until the PDF download completes.
        assertEquals(View.VISIBLE, page.box_load.getVisibility());
        // The cover is also requested over HTTP from the mock server, not just enqueued.
        await(() -> posted.containsKey("/dunlop/panel/images/pdf_cover/cover7.png"));

        // A successful completion lets a tap on the cover open Activity_PDF with the saved file
        // and finish this screen.
        complete(page, download("catalogue7.pdf"));
        page.img_book.performClick();
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(Activity_PDF.class.getName(), pdf.getComponent().getClassName());
        assertEquals(savedPdf().getPath(), new File(pdf.getStringExtra("FILE_PDF")).getPath());
        assertTrue(page.isFinishing());
    }

    /**
     * Counts download-complete receivers registered by the screen's nested or anonymous classes,
     * whose names start with the screen's name plus "$".
     */
    private static long listening(Class<?> screen) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                .stream().filter(r -> r.getClass().getName().startsWith(screen.getName() + "$")).count();
    }

    @Test
    public void catalogueScreenHearsOnlyItsOwnDownloadsOnceAndOnlyWhileOpen() {
        ActivityController<Activity_index> news = Robolectric.buildActivity(Activity_index.class).setup();
        await(() -> download("catalogue7.pdf") >= 0);
        // The news screen's download id is kept so the next screen can be sent a completion it did
        // not enqueue.
        long newsPdf = download("catalogue7.pdf");
        news.pause().stop().destroy();
        assertEquals(0, listening(Activity_index.class));

        ActivityController<pdf_page_Activity> screen = Robolectric.buildActivity(pdf_page_Activity.class).setup();
        pdf_page_Activity page = screen.get();
        // box_load is assigned after the response arrives, so the wait checks for null first.
        await(() -> page.box_load != null && page.box_load.getVisibility() == View.VISIBLE);
        assertEquals(1, listening(pdf_page_Activity.class));
        // A completion for another screen's download leaves the box visible, so the screen acts
        // only on ids it enqueued.
        complete(page, newsPdf);
        assertEquals(View.VISIBLE, page.box_load.getVisibility());
        // its own download failing ends the loading animation
        complete(page, download("catalogue7.pdf"), DownloadManager.STATUS_FAILED);
        assertEquals(View.GONE, page.box_load.getVisibility());

        screen.pause().stop().destroy();
        assertEquals(0, listening(pdf_page_Activity.class));
    }

    @Test
    public void errorAnswersLeaveTheCatalogueScreensUp() {
        // A refused path gets a 404. Each screen is built, waits for its contents request, and
        // settles so the error reaches it.
        refuse("/dunlop/panel/appapi/news.php");
        refuse(CONTENT_PATH);
        for (Class<? extends Activity> screen : new Class[]{Activity_index.class, pdf_page_Activity.class}) {
            posted.clear();
            Robolectric.buildActivity(screen).setup();
            await(() -> posted.containsKey(CONTENT_PATH));
            settle();
        }
        // With no rows and the server refusing, the viewer still sets an adapter with zero
        // entries.
        ListView contents = openPdf().findViewById(R.id.lst_menu_items);
        await(() -> contents.getAdapter() != null);
        assertEquals(0, contents.getAdapter().getCount());

        // no catalogue, or none listed
        refuse(PDF_PATH);
        posted.clear();
        ListView news = Robolectric.buildActivity(Activity_index.class).setup().get().findViewById(R.id.at_list_main);
        await(() -> posted.containsKey(PDF_PATH));
        settle();
        assertEquals(0, news.getHeaderViewsCount());
        // An empty list means no catalogue, so box_load is never assigned.
        answer(PDF_PATH, "[]");
        posted.clear();
        pdf_page_Activity page = Robolectric.buildActivity(pdf_page_Activity.class).setup().get();
        await(() -> posted.containsKey(PDF_PATH));
        settle();
        assertNull(page.box_load);
    }

    @Test
    public void offlineTheSavedCatalogueOpens() throws Exception {
        offline();
        // An empty file at the saved path, together with its stored name, is enough for the
        // offline screen to offer it.
        savedPdf().getParentFile().mkdirs();
        savedPdf().createNewFile();
        new SessionManager(RuntimeEnvironment.getApplication()).save_pdf("catalogue7.pdf");

        pdf_page_Activity page = Robolectric.buildActivity(pdf_page_Activity.class).setup().get();
        assertTrue(page.findViewById(R.id.at_index_rtl_01).isShown());
        assertEquals(View.GONE, page.findViewById(R.id.at_index_txt_01).getVisibility());
        page.findViewById(R.id.at_index_rtl_01).performClick();
        assertEquals(savedPdf().getPath(), new File(shadowOf(page).getNextStartedActivity().getStringExtra("FILE_PDF")).getPath());
    }

    private Activity_PDF openPdf() {
        Intent intent = new Intent().putExtra("FILE_PDF", savedPdf().getPath());
        return Robolectric.buildActivity(Activity_PDF.class, intent).setup().get();
    }

    @Test
    public void viewerListsContentsAndATapClosesTheDrawer() {
        new DataBase_Content(RuntimeEnvironment.getApplication()).InsertData("1", "Passenger", "2");
        Activity_PDF viewer = openPdf();
        ListView list = viewer.findViewById(R.id.lst_menu_items);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(posted.containsKey(CONTENT_PATH));

        DrawerLayout drawer = viewer.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, and the listener then records the state the tap
        // produces.
        drawer.openDrawer(GravityCompat.START, false);
        final int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        shadowOf(viewer.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The row is built straight from the adapter so its click handler can be fired.
        View entry = list.getAdapter().getView(0, null, list);
        assertEquals("Passenger", ((TextView) entry.findViewById(R.id.cm_content_txt_title)).getText().toString());
        entry.performClick();
        // STATE_SETTLING means the tap started the drawer closing.
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
    }

    @Test
    public void viewerLoadsContentsFromTheServerWhenTheTableIsEmpty() {
        answer(CONTENT_PATH, CONTENT);
        // With the table empty, the saved id 7 is sent as pdf_id and the two returned rows are
        // stored.
        new SessionManager(RuntimeEnvironment.getApplication()).save_ID_PDF("7");
        Activity_PDF viewer = openPdf();
        ListView list = viewer.findViewById(R.id.lst_menu_items);
        await(() -> list.getAdapter() != null);
        assertTrue(posted.get(CONTENT_PATH).contains("\"pdf_id\":\"7\""));
        assertEquals(2, list.getAdapter().getCount());
        ArrayList<HashMap<String, String>> rows = new DataBase_Content(viewer).SelectAllData();
        assertEquals("Truck", rows.get(1).get("header"));
    }

    @Test
    public void drawerOpensByItselfOnTheFirstLaunchOnlyAndBackClosesItFirst() {
        Activity_PDF first = openPdf();
        // One second lets the drawer open by itself on the first launch.
        shadowOf(first.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(((DrawerLayout) first.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // Back closes the open drawer instead of finishing the viewer.
        first.onBackPressed();
        assertFalse(first.isFinishing());

        // The second viewer's drawer stays shut, so the first-launch mark persists between
        // screens.
        Activity_PDF next = openPdf();
        shadowOf(next.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(((DrawerLayout) next.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        next.findViewById(R.id.imageView9).performClick();
        assertTrue(next.isFinishing());
    }
}
