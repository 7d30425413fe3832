package com.evviria.dunlop;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.evviria.dunlop.Activity.Menu_panel_Activity;
import com.evviria.dunlop.Activity.login_Activity;
import com.evviria.dunlop.Activity.website_Activity;
import com.evviria.dunlop.SessionManage.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WarrantyTest extends PanelTest {

    static final String LOGIN = "/appapi/chk_login.php";
    static final String WEB = "http://warranty.test/appapi/login_app.php";

    private static Intent warranty(Class<?> screen, String from) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("web", WEB).putExtra("from", from).putExtra("type", "1");
    }

    private static void login(login_Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.at_login_edt_user)).setText(user);
        ((EditText) login.findViewById(R.id.at_login_edt_password)).setText(password);
        login.findViewById(R.id.at_login_btn_login).performClick();
    }

    @Test
    public void loginSavesTheUserAndOpensTheWarrantySite() {
        answer(LOGIN, "{\"status\":\"1000\",\"url\":\"http://warranty.test/\"}");
        login_Activity login = Robolectric.buildActivity(login_Activity.class, warranty(login_Activity.class, "admin")).setup().get();
        login(login, "dealer1", "secret1");
        await(login::isFinishing);

        assertTrue(posted.get(LOGIN).contains("\"user\":\"dealer1\""));
        assertTrue(posted.get(LOGIN).contains("\"password\":\"secret1\""));
        assertEquals("dealer1", new SessionManager(login).Get_user().get("username"));
        Intent site = shadowOf(login).getNextStartedActivity();
        assertEquals(website_Activity.class.getName(), site.getComponent().getClassName());
        assertEquals(WEB, site.getStringExtra("web"));
        assertEquals("admin", site.getStringExtra("from"));
        assertEquals("1", site.getStringExtra("type"));
    }

    @Test
    public void loginChecksItsFieldsAndTheServersAnswer() {
        answer(LOGIN, "{\"status\":\"2000\",\"url\":\"\"}");
        login_Activity login = Robolectric.buildActivity(login_Activity.class, warranty(login_Activity.class, "admin")).setup().get();
        login(login, "", "secret1");
        assertEquals("Username is wrong!", ShadowToast.getTextOfLatestToast());
        login(login, "dealer1", "");
        assertEquals("password is wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.isEmpty());

        login(login, "dealer1", "wrong");
        await(() -> login.findViewById(R.id.at_login_pro).getVisibility() == View.GONE && posted.containsKey(LOGIN));
        assertEquals(" User/Password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertNull(new SessionManager(login).Get_user().get("username"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSavedUserGoesStraightToTheSite() {
        new SessionManager(RuntimeEnvironment.getApplication()).save_user("dealer1", "secret1");
        login_Activity login = Robolectric.buildActivity(login_Activity.class, warranty(login_Activity.class, "admin")).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(website_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sitePageLoadsAndItsProgressBarFollows() {
        website_Activity site = Robolectric.buildActivity(website_Activity.class, warranty(website_Activity.class, "main")).setup().get();
        WebView web = site.findViewById(R.id.at_ws_web);
        assertEquals(WEB, shadowOf(web).getLastLoadedUrl());

        ProgressBar progress = site.findViewById(R.id.at_wv_loading);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** Keeps what a WebView is posted, which Robolectric's own WebView drops. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        String url;
        byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            this.url = url;
            this.data = data;
        }
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void warrantySiteIsPostedTheSavedUserAndLogOutForgetsIt() {
        new SessionManager(RuntimeEnvironment.getApplication()).save_user("dealer 1", "secret1");
        website_Activity site = Robolectric.buildActivity(website_Activity.class, warranty(website_Activity.class, "admin")).setup().get();
        PostedWebView web = Shadow.extract(site.findViewById(R.id.at_ws_web));
        assertEquals(WEB, web.url);
        assertEquals("username=dealer%201&password=secret1&type=1", new String(web.data));
        assertNull(web.getLastLoadedUrl());

        site.findViewById(R.id.btn_log_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(site.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertNull(new SessionManager(site).Get_user().get("username"));
        assertEquals(Menu_panel_Activity.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());
        assertTrue(site.isFinishing());
    }
}
