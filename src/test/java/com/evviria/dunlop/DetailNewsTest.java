/*
 * Tests Activity_detail_news against substance.php on the mock panel. The screen sends the news_id
 * from its intent and fills its texts, a banner pager of header images, and up to three video tabs
 * from the first item of the reply. Tabs are filled from the non-empty links in order. A status
 * other than "1000", a body that cannot be parsed, an empty list or an error status shows a signal
 * toast and leaves the texts empty. Leaving the screen stops the banner from advancing.
 */
package com.evviria.dunlop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evviria.dunlop.Activity.Activity_detail_news;
import com.evviria.dunlop.Tools.PagerContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailNewsTest extends PanelTest {

    static final String PATH = "/dunlop/panel/appapi/substance.php";

    /**
     * Three header images give three banner pages. The empty link2 checks that blank links are
     * skipped.
     */
    static final String DETAIL = "[{\"status\":\"1000\",\"type\":\"Event\",\"content\":\"New range\","
            + "\"header_img\":[\"images/b1.png\",\"images/b2.png\",\"images/b3.png\"],"
            + "\"youtube\":{\"status\":\"1000\",\"link1\":\"http://v/1\",\"link2\":\"\",\"link3\":\"http://v/3\"}}]";

    /**
     * Returns the controller so a test can drive the lifecycle. The extras are the ones the list
     * screen passes.
     */
    private static ActivityController<Activity_detail_news> screen() {
        Intent intent = new Intent().putExtra("news_id", "1").putExtra("date", "1 May 2015").putExtra("title", "Auto Bike 2015");
        return Robolectric.buildActivity(Activity_detail_news.class, intent).setup();
    }

    private Activity_detail_news open() {
        return screen().get();
    }

    private static String text(Activity_detail_news detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNewsBannerAndOneTabPerVideoLink() {
        answer(PATH, DETAIL);
        Activity_detail_news detail = open();
        // The type text is filled only from the reply, so it marks the response as handled.
        await(() -> text(detail, R.id.at_detail_txt_type).length() > 0);

        assertTrue(posted.get(PATH).contains("\"news_id\":\"1\""));
        assertEquals("Auto Bike 2015", text(detail, R.id.at_detail_txt_title));
        assertEquals("New range", text(detail, R.id.at_detail_txt_detail));
        assertEquals("1 May 2015", text(detail, R.id.at_detail_txt_date));

        ViewPager pager = ((PagerContainer) detail.findViewById(R.id.pager_container)).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        // Exactly one advance, from page 0 to page 1, happens in 3.1 seconds of looper time.
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrentItem());

        // the empty link2 is skipped: link3 fills the second tab
        assertEquals(View.VISIBLE, detail.findViewById(R.id.at_detail_tab_01).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.at_detail_tab_02).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.at_detail_tab_03).getVisibility());
        assertEquals("http://v/1", shadowOf((WebView) detail.findViewById(R.id.at_detail_webview01)).getLastLoadedUrl());
        assertEquals("http://v/3", shadowOf((WebView) detail.findViewById(R.id.at_detail_webview02)).getLastLoadedUrl());

        // The second tab holds link3, so its button opens that URL with ACTION_VIEW.
        detail.findViewById(R.id.at_detail_tab_btn_02).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://v/3", video.getDataString());
    }

    @Test
    public void anotherStatusOrAFailureShowsTheSignalMessage() {
        // another status, no JSON, no item, or an error status with no body at all
        for (String answer : new String[]{"[{\"status\":\"2000\"}]", "not json", "[]", null}) {
            // The toast is reset so each round waits for its own toast, not the previous one.
            ShadowToast.reset();
            // null stands for a refused path, which returns a 404 with no JSON body.
            if (answer == null) refuse(PATH); else answer(PATH, answer);
            Activity_detail_news detail = open();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Please check internet signal", ShadowToast.getTextOfLatestToast());
            // The title comes from the intent but is shown only after a successful reply.
            assertEquals("", text(detail, R.id.at_detail_txt_title));
        }
    }

    @Test
    public void leavingTheScreenStopsTheBanner() {
        answer(PATH, DETAIL);
        ActivityController<Activity_detail_news> screen = screen();
        ViewPager pager = ((PagerContainer) screen.get().findViewById(R.id.pager_container)).getViewPager();
        // The adapter is set only after the reply arrives, so the banner has started before the
        // screen is destroyed.
        await(() -> pager.getAdapter() != null);

        screen.pause().stop().destroy();
        shadowOf(screen.get().getMainLooper()).idleFor(Duration.ofMillis(3100));
        // After destroy, 3.1 seconds pass without an advance, so the banner's timer is cleared on
        // leaving.
        assertEquals(0, pager.getCurrentItem());
    }
}
