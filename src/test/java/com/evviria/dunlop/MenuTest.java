/*
 * Tests the menu screen on its own, without the mock panel. It checks that the manifest's launcher
 * is Menu_panel_Activity under AnalyticsApplication, with six visible buttons. It checks which
 * screen and extras each button starts. It also checks that the catalogue button opens
 * pdf_page_Activity only after storage permission is granted. Started intents are read from
 * ShadowActivity in the order the clicks produced them.
 */
package com.evviria.dunlop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evviria.dunlop.Activity.Activity_index;
import com.evviria.dunlop.Activity.Menu_panel_Activity;
import com.evviria.dunlop.Activity.login_Activity;
import com.evviria.dunlop.Activity.pdf_page_Activity;
import com.evviria.dunlop.Activity.website_Activity;
import com.evviria.dunlop.Tools.AnalyticsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void launcherOpensMenuWithSixButtons() throws Exception {
        // The launcher activity is resolved from the manifest, so this fails if the launcher entry
        // changes.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evviria.dunlop");
        Activity menu = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertTrue(menu instanceof Menu_panel_Activity);
        assertTrue(menu.getApplication() instanceof AnalyticsApplication);
        for (int id : new int[]{R.id.at_mp_btn_news, R.id.at_mp_btn_catalogue, R.id.at_mp_btn_register,
                R.id.at_mp_btn_clam, R.id.at_mp_btn_web, R.id.at_mp_btn_facebook}) {
            // isShown requires the view and all its ancestors to be visible and attached.
            assertTrue(menu.findViewById(id).isShown());
        }
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Menu_panel_Activity menu = Robolectric.buildActivity(Menu_panel_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);

        // getNextStartedActivity removes intents in start order, so each check reads the click
        // just before it.
        menu.findViewById(R.id.at_mp_btn_news).performClick();
        assertEquals(Activity_index.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.at_mp_btn_register).performClick();
        Intent register = shadow.getNextStartedActivity();
        // Registration opens login_Activity with from "admin", type "0" and the login_app.php
        // address. The claim button reuses it with type "1".
        assertEquals(login_Activity.class.getName(), register.getComponent().getClassName());
        assertEquals("admin", register.getStringExtra("from"));
        assertEquals("0", register.getStringExtra("type"));
        assertTrue(register.getStringExtra("web").endsWith("/appapi/login_app.php"));

        menu.findViewById(R.id.at_mp_btn_clam).performClick();
        assertEquals("1", shadow.getNextStartedActivity().getStringExtra("type"));

        menu.findViewById(R.id.at_mp_btn_web).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(website_Activity.class.getName(), web.getComponent().getClassName());
        // The website button sets from to "main", and Facebook passes its page address as web.
        assertEquals("main", web.getStringExtra("from"));

        menu.findViewById(R.id.at_mp_btn_facebook).performClick();
        Intent facebook = shadow.getNextStartedActivity();
        assertEquals(website_Activity.class.getName(), facebook.getComponent().getClassName());
        assertTrue(facebook.getStringExtra("web").startsWith("https://www.facebook.com/"));
    }

    @Test
    public void catalogueAsksForStorageThenOpensOnlyWhenGranted() {
        Menu_panel_Activity menu = Robolectric.buildActivity(Menu_panel_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.at_mp_btn_catalogue).performClick();
        // The click shows a dialog. After it is dismissed and the looper is run, storage
        // permission has been requested.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(menu.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Intents started so far are cleared, so the null check sees only what the permission
        // results start.
        shadow.clearNextStartedActivities();

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 with a denial starts nothing, and the same code with a grant opens the
        // catalogue screen.
        menu.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        menu.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(pdf_page_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
