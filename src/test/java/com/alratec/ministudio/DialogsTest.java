/*
 * Robolectric tests of MainActivity's dialogs and link handling, each starting the app through
 * App. The website dialog is opened by an ApponPlugin gotoWebsite call made as the page makes it.
 * Its page load is then finished by hand, and the tests drive its back and close buttons and the
 * routing of tel:, mailto:, plain and OAuth callback links. Other tests cover the copy broadcast's
 * dialog, the exit confirmation and which ACTION_VIEW intents leave the app.
 */
package com.alratec.ministudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** Opens the website dialog as the page does and finishes its page load. */
    private static WebView website(App app) throws Exception {
        // Cleared first, so the WebView read below is the one the gotoWebsite call gave a client,
        // not the main page's or one from an earlier test.
        LastWebViewShadow.last = null;
        app.exec("ApponPlugin", "gotoWebsite", "[{\"url\":\"http://site.example/\"}]");
        WebView web = LastWebViewShadow.last;
        assertEquals("http://site.example/", shadowOf(web).getLastLoadedUrl());
        // The Robolectric WebView loads nothing by itself, so the page-finished callback is called
        // by hand, as a real load would call it.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://site.example/");
        return web;
    }

    @Test
    public void websiteDialogShowsWhenItsPageHasLoadedAndCloses() throws Exception {
        App app = App.start();
        WebView web = website(app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The back button stays hidden while the WebView reports no history, which is the shadow's
        // default.
        assertEquals(View.GONE, dialog.findViewById(R.id.webview_back).getVisibility());

        shadowOf(web).setCanGoBack(true);
        // A later page finishing while history is available makes the back button visible.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://site.example/next");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.webview_back).getVisibility());
        dialog.findViewById(R.id.webview_back).performClick();
        // The back button goes back one page in the dialog's WebView rather than closing the
        // dialog.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        dialog.findViewById(R.id.webview_close).performClick();
        assertFalse(dialog.isShowing());

        // only the app itself, which holds the signature permission, may open it
        assertEquals(Manifest.permission.C2D_MESSAGE, shadowOf(app.activity.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.taltevel.plugin.apponplugin.gotowebsite")).findFirst().get().broadcastPermission);
    }

    @Test
    public void websiteLinksDialMailLoadAndHandTheOAuthHashToThePage() throws Exception {
        App app = App.start();
        WebView web = website(app);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A tel: link is not loaded; it starts a dial intent carrying the same URI.
        client.shouldOverrideUrlLoading(web, "tel:5551234");
        Intent dial = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // A mailto: link becomes a send intent: the address before "?" goes into the EXTRA_EMAIL
        // array and the subject parameter into EXTRA_SUBJECT.
        client.shouldOverrideUrlLoading(web, "mailto:to@mail.example?subject=Hi");
        Intent mail = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("to@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Any other link loads in the same WebView.
        client.shouldOverrideUrlLoading(web, "https://other.example/page");
        assertEquals("https://other.example/page", shadowOf(web).getLastLoadedUrl());

        // For the callback host, the text after "#" is passed to the main page's OAuth2Callback
        // with its single quote escaped, so a'b becomes 'access_token=a\'b' and the JavaScript
        // string stays closed; the dialog is then closed.
        client.shouldOverrideUrlLoading(web, "https://oauthcallback-login.example#access_token=a'b");
        // Runs work posted to the main looper before the main page's last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.OAuth2Callback('access_token=a\\'b');", app.loadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void copyBroadcastShowsTheCopiedDialog() throws Exception {
        App app = App.start();
        // Only the broadcast's action is needed to bring up the dialog.
        app.activity.sendBroadcast(new Intent("com.taltevel.frame.plugins.ClipboardManagerPlugin.showdialog"));
        app.dialog(R.string.text_copy_success);
    }

    @Test
    public void exitAppAsksAndConfirmFinishes() throws Exception {
        App app = App.start();
        app.exec("App", "exitApp", "[]");
        // The positive button confirms the exit and finishes the activity.
        app.click(app.dialog(R.string.alert_quit_app), AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void exitAppCancelKeepsTheApp() throws Exception {
        App app = App.start();
        app.exec("App", "exitApp", "[]");
        // The negative button only dismisses the dialog.
        app.click(app.dialog(R.string.alert_quit_app), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void intentFilterKeepsMailAndWebViewsAndLetsYoutubeOut() throws Exception {
        App app = App.start();
        app.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:to@mail.example")));
        app.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/")));
        // Neither view intent reached the system: no started activity was recorded for the mailto
        // or the plain web link.
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        // YouTube links are let out to the system as a normal view intent.
        app.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=1")));
        assertEquals("http://www.youtube.com/watch?v=1", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }
}
