/*
 * Tests the news screen against the mock panel. news.php fills a list of items below a header view
 * that holds the catalogue cover. A tap on an item opens Activity_detail_news with that item's id,
 * date and header text. The default pdf.php answer makes the screen save catalogue id 7 and
 * enqueue the PDF and cover downloads. It shows a loading box until the PDF download finishes, and
 * only a successful PDF download saves the file name used to open Activity_PDF. Offline, with no
 * saved catalogue, a not-found message is shown instead.
 */
package com.evviria.dunlop;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evviria.dunlop.Activity.Activity_PDF;
import com.evviria.dunlop.Activity.Activity_detail_news;
import com.evviria.dunlop.Activity.Activity_index;
import com.evviria.dunlop.SessionManage.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends PanelTest {

    @Test
    public void listsNewsAndOpensTheTappedItem() {
        answer("/dunlop/panel/appapi/news.php", NEWS);
        Activity_index index = Robolectric.buildActivity(Activity_index.class).setup().get();
        ListView list = index.findViewById(R.id.at_list_main);
        // The count is the header view plus the two NEWS items, so the second item sits at header
        // count + 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);

        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // The item's "header" fills the head text and its "title" fills the detail text.
        assertEquals("Road day", ((TextView) second.findViewById(R.id.cl_news_txt_head)).getText().toString());
        assertEquals("Checks", ((TextView) second.findViewById(R.id.cl_news_txt_detail)).getText().toString());
        // the icon is missing on the panel: Picasso shows the placeholder
        await(() -> ((ImageView) second.findViewById(R.id.imageView5)).getDrawable() != null);
        assertEquals(R.mipmap.logo_default_1, shadowOf(((ImageView) second.findViewById(R.id.imageView5)).getDrawable()).getCreatedFromResId());

        second.performClick();
        Intent detail = shadowOf(index).getNextStartedActivity();
        assertEquals(Activity_detail_news.class.getName(), detail.getComponent().getClassName());
        // The intent carries the "header" value as its title, so the detail screen shows "Road
        // day", not "Checks".
        assertEquals("2", detail.getStringExtra("news_id"));
        assertEquals("2 June 2015", detail.getStringExtra("date"));
        assertEquals("Road day", detail.getStringExtra("title"));
    }

    @Test
    public void newCatalogueIsDownloadedAndItsCoverOpensThePdf() {
        Activity_index index = Robolectric.buildActivity(Activity_index.class).setup().get();
        ListView list = index.findViewById(R.id.at_list_main);
        // One header view means the catalogue reply has been shown.
        await(() -> list.getHeaderViewsCount() == 1 && download("catalogue7.pdf") >= 0);

        // the cover is downloaded from where it is shown
        assertTrue(download("/dunlop/panel/images/pdf_cover/cover7.png") >= 0);
        // Until the PDF download finishes, the loading box shows and the cover stays hidden.
        assertEquals(View.VISIBLE, index.box_load.getVisibility());
        assertEquals(View.GONE, index.img_book.getVisibility());
        assertEquals("7", new SessionManager(index).Get_ID_PDF());

        // Success stores the file name and shows the cover, whose tap then opens the saved file.
        complete(index, download("catalogue7.pdf"));
        assertEquals("catalogue7.pdf", new SessionManager(index).Get_pdf());
        assertEquals(View.VISIBLE, index.img_book.getVisibility());
        index.img_book.performClick();
        Intent pdf = shadowOf(index).getNextStartedActivity();
        assertEquals(Activity_PDF.class.getName(), pdf.getComponent().getClassName());
        assertEquals(savedPdf().getPath(), new File(pdf.getStringExtra("FILE_PDF")).getPath());
    }

    @Test
    public void onlyASuccessfulDownloadCounts() {
        Activity_index index = Robolectric.buildActivity(Activity_index.class).setup().get();
        await(() -> download("cover7.png") >= 0);

        // A failed PDF download saves no file name but still hides the box and shows the cover.
        complete(index, download("catalogue7.pdf"), DownloadManager.STATUS_FAILED);
        assertNull(new SessionManager(index).Get_pdf());
        // the loading animation ends all the same
        assertEquals(View.GONE, index.box_load.getVisibility());
        assertEquals(View.VISIBLE, index.img_book.getVisibility());

        // The cover is recorded under its own key, so its success leaves the PDF name unset.
        complete(index, download("cover7.png"));
        assertEquals("cover7.png", new SessionManager(index).Get_IMG());
        assertNull(new SessionManager(index).Get_pdf());
    }

    @Test
    public void offlineWithoutSavedCatalogueShowsTheMessage() {
        // With no active network and no saved file name, the screen shows the fallback block with
        // the image hidden.
        offline();
        Activity_index index = Robolectric.buildActivity(Activity_index.class).setup().get();

        assertTrue(index.findViewById(R.id.at_index_rtl_01).isShown());
        assertEquals(View.GONE, index.findViewById(R.id.at_index_img_01).getVisibility());
        TextView message = index.findViewById(R.id.at_index_txt_01);
        assertTrue(message.getText().toString().startsWith("File PDF NOT FOUND."));
    }
}
