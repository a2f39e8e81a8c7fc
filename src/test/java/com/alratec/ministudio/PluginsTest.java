/*
 * Drives each plugin action of the app through App.exec, which takes a plugin name, an action and
 * a JSON array of arguments as a string, and returns the plugin's answer as a JSON object. Each
 * test starts a fresh app and calls one or more actions. It then checks the answer's status, its
 * message object, or the next Intent the activity started as recorded by Robolectric. Tests that
 * open a second screen build that activity from the recorded Intent to see what it loads. The last
 * test covers the error statuses for unknown actions, missing arguments and an unknown plugin.
 */
package com.alratec.ministudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.taltevel.activity.PlayVideoActivity;
import com.taltevel.activity.ZoomImageActivity;
import com.taltevel.frame.data.constant.Constant;
import com.taltevel.frame.util.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    /**
     * Compares by ordinal because the answer carries the status as a number. For example,
     * Status.OK is ordinal 1 in Cordova's PluginResult.Status, so an answer with status 1 passes
     * as OK.
     */
    private static void assertStatus(Status status, JSONObject answer) throws Exception {
        assertEquals(status.ordinal(), answer.getInt("status"));
    }

    /**
     * Takes the next Intent the app's activity started, or null if none is queued; each call
     * consumes one, so two started activities need two calls.
     */
    private static Intent next(App app) {
        return shadowOf(app.activity).getNextStartedActivity();
    }

    @Test
    public void youtubeVideoOpensTheVideo() throws Exception {
        App app = App.start();
        assertStatus(Status.OK, app.exec("ApponPlugin", "youtubeVideo", "[{\"url\":\"http://www.youtube.com/watch?v=1\"}]"));
        Intent view = next(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.youtube.com/watch?v=1", view.getDataString());
    }

    @Test
    public void zoomImageOpensOneZoomUntilItCloses() throws Exception {
        App app = App.start();
        app.exec("ApponPlugin", "zoomImage", "[{\"url\":\"file:///a.png\"}]");
        Intent zoom = next(app);
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        app.exec("ApponPlugin", "zoomImage", "[{\"url\":\"file:///b.png\"}]");
        // The second zoom request is dropped while the first zoom screen is still open, so no
        // activity is started.
        assertNull(next(app));

        // Builds the zoom screen from the recorded Intent and runs it through setup, so its
        // WebView has loaded the first URL by the next line.
        ActivityController<ZoomImageActivity> shown = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup();
        WebView image = shown.get().findViewById(R.id.mWebView);
        assertEquals("file:///a.png", shadowOf(image).getLastLoadedUrl());
        // Taking the screen through pause, stop and destroy is what lets a later request open a
        // zoom screen again, as the last two lines check.
        shown.pause().stop().destroy();

        app.exec("ApponPlugin", "zoomImage", "[{\"url\":\"file:///b.png\"}]");
        assertEquals(ZoomImageActivity.class.getName(), next(app).getComponent().getClassName());
    }

    @Test
    public void playYoukuVideoPlaysInPlayVideoActivity() throws Exception {
        App app = App.start();
        app.exec("ApponPlugin", "playYoukuVideo", "[{\"url\":\"http://v.example/1\"}]");
        Intent play = next(app);
        assertEquals("http://v.example/1", play.getStringExtra("playUrl"));

        // The player takes the URL from the playUrl extra and loads it into its WebView; clicking
        // the close view must then finish the activity.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertEquals("http://v.example/1", shadowOf((WebView) player.findViewById(R.id.playvideo)).getLastLoadedUrl());
        player.findViewById(R.id.player_close).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void getDevTypeAnswersPhone() throws Exception {
        App app = App.start();
        assertEquals("phone", app.exec("ApponPlugin", "getDevType", "[]").getJSONObject("message").getString("device"));
    }

    /**
     * The large qualifier gives a large screen layout, for which getDevType answers tablet instead
     * of phone.
     */
    @Test
    @Config(qualifiers = "large")
    public void getDevTypeAnswersTabletOnALargeScreen() throws Exception {
        App app = App.start();
        assertEquals("tablet", app.exec("ApponPlugin", "getDevType", "[]").getJSONObject("message").getString("device"));
    }

    @Test
    public void clearAllCookiesEmptiesTheCookieStore() throws Exception {
        App app = App.start();
        // Seeds one cookie, so hasCookies would still be true if clearAllCookies did nothing.
        CookieManager.getInstance().setCookie("http://site.example", "a=1");
        assertStatus(Status.OK, app.exec("CookiePlugin", "clearAllCookies", "[]"));
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void emailComposerOpensAMailWithAllFields() throws Exception {
        App app = App.start();
        // The first call fills every field: the to address carries a mailto: prefix that is
        // stripped, and the body's </n> marker becomes a real line break, as the checks below
        // show.
        app.exec("EmailComposer", "showEmailComposer", "[{\"toRecipients\":\"mailto:to@mail.example\","
                + "\"ccRecipients\":\"cc@mail.example\",\"bccRecipients\":\"bcc@mail.example\","
                + "\"subject\":\"Hello\",\"body\":\"one</n>two\"}]");
        Intent mail = next(app);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"to@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"cc@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[] {"bcc@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("one\ntwo", mail.getStringExtra(Intent.EXTRA_TEXT));

        // A null cc and a null subject must leave those extras out of the Intent entirely rather
        // than set them empty; bcc and body are absent from these arguments.
        app.exec("EmailComposer", "showEmailComposer",
                "[{\"toRecipients\":\"ann@mail.example\",\"ccRecipients\":null,\"subject\":null}]");
        mail = next(app);
        assertArrayEquals(new String[] {"ann@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(mail.hasExtra(Intent.EXTRA_CC));
        assertFalse(mail.hasExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void analyticsHitsReachTheTracker() throws Exception {
        App app = App.start();
        app.exec("GoogleAnalyticsTracker", "start", "[{\"id\":\"UA-1\"}]");
        app.exec("GoogleAnalyticsTracker", "trackEvent", "[\"video\",\"play\",\"intro\",1]");
        app.exec("GoogleAnalyticsTracker", "setCustomVariable", "[\"member\"]");
        assertStatus(Status.OK, app.exec("GoogleAnalyticsTracker", "sendView", "[{\"name\":\"home\"}]"));

        // Collects only the INFO lines logged under the GAServiceManager tag. The four calls above
        // give three dispatched lines in call order. Both view lines carry the cd1=member custom
        // value, and the first of them has a null name.
        StringBuilder dispatched = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAServiceManager")) {
            if (item.type == Log.INFO) {
                dispatched.append(item.msg).append('\n');
            }
        }
        assertEquals("dispatched: UA-1 start event video/play/intro/1\n"
                + "dispatched: UA-1 view null cd1=member\n"
                + "dispatched: UA-1 view home cd1=member\n", dispatched.toString());
    }

    @Test
    public void getUdidAnswersTheDeviceId() throws Exception {
        // ANDROID_ID is set before the app starts so that getUdid answers this value.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-7");
        App app = App.start();
        assertEquals("device-7", app.exec("MyDevicePlgin", "getUdid", "[]").getJSONObject("message").getString("udid"));
    }

    @Test
    public void dialPhoneOpensTheDialer() throws Exception {
        App app = App.start();
        app.exec("PhoneDialer", "dialPhone", "[{\"number\":\"5551234\"}]");
        Intent dial = next(app);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void smsComposerOpensMessagingWithAddressAndBody() throws Exception {
        App app = App.start();
        // The sms: prefix and any ?query after the number are stripped from the address, and the
        // body argument, not the query, becomes sms_body. The second call shows a bare number
        // passing through unchanged, and the third shows an sms: prefix without a query.
        assertStatus(Status.OK, app.exec("SMSComposer", "showEmailComposer",
                "[{\"toRecipients\":\"sms:5551234?body=x\",\"body\":\"Hi\"}]"));
        Intent sms = next(app);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("5551234", sms.getStringExtra("address"));
        assertEquals("Hi", sms.getStringExtra("sms_body"));

        app.exec("SMSComposer", "showEmailComposer", "[{\"toRecipients\":\"5557777\",\"body\":\"See you\"}]");
        sms = next(app);
        assertEquals("5557777", sms.getStringExtra("address"));
        assertEquals("See you", sms.getStringExtra("sms_body"));

        app.exec("SMSComposer", "showEmailComposer", "[{\"toRecipients\":\"sms:5550000\",\"body\":\"Hello\"}]");
        assertEquals("Hello", next(app).getStringExtra("sms_body"));
    }

    @Test
    public void isFirstTimeGivesTheFileOnceAndOnlyInsideTheVersion() throws Exception {
        App app = App.start();
        // upgrade is called first and must answer OK; the file is then written under the current
        // version folder, where isFirstTime looks for it.
        assertStatus(Status.OK, app.exec("UpgradePlugin", "upgrade", "[]"));
        File file = new File(FileUtil.APP_PATH + "/" + Constant.currentVersion + "/m/data.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"a\":1}".getBytes(StandardCharsets.UTF_8));

        // A name that uses .. to leave the current version folder answers ERROR.
        assertStatus(Status.ERROR, app.exec("UpgradePlugin", "isFirstTime", "[{\"fileName\":\"../m21/m/data.json\"}]"));
        // The first read answers code 1 and gives the file's content as a string under json.
        JSONObject first = app.exec("UpgradePlugin", "isFirstTime", "[{\"fileName\":\"m/data.json\"}]");
        assertEquals(1, first.getJSONObject("message").getInt("code"));
        assertEquals("{\"a\":1}", first.getJSONObject("message").getString("json"));
        // Reading the same name again answers ERROR, so each file is given out only once.
        assertStatus(Status.ERROR, app.exec("UpgradePlugin", "isFirstTime", "[{\"fileName\":\"m/data.json\"}]"));
    }

    @Test
    public void playVideoOpensAVideoView() throws Exception {
        App app = App.start();
        app.exec("VideoPlayerPlugin", "playVideo", "[\"rtsp://media.example/a.mp4\"]");
        Intent video = next(app);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals("rtsp://media.example/a.mp4", video.getDataString());
    }

    @Test
    public void unknownActionsAndMissingArgumentsAreAnswered() throws Exception {
        App app = App.start();
        // Unknown actions answer INVALID_ACTION. A missing required key or array element answers
        // JSON_EXCEPTION, and trackEvent does so even with its first element present. The same
        // setCustomVariable arguments that the analytics test sends after start answer
        // JSON_EXCEPTION here, where no start comes before them.
        assertStatus(Status.INVALID_ACTION, app.exec("ApponPlugin", "nothing", "[]"));
        assertStatus(Status.INVALID_ACTION, app.exec("CookiePlugin", "nothing", "[]"));
        assertStatus(Status.INVALID_ACTION, app.exec("MyDevicePlgin", "nothing", "[]"));
        assertStatus(Status.JSON_EXCEPTION, app.exec("ApponPlugin", "gotoWebsite", "[{}]"));
        assertStatus(Status.JSON_EXCEPTION, app.exec("PhoneDialer", "dialPhone", "[]"));
        assertStatus(Status.JSON_EXCEPTION, app.exec("VideoPlayerPlugin", "playVideo", "[]"));
        assertStatus(Status.JSON_EXCEPTION, app.exec("UpgradePlugin", "isFirstTime", "[{}]"));
        assertStatus(Status.JSON_EXCEPTION, app.exec("GoogleAnalyticsTracker", "setCustomVariable", "[\"member\"]"));
        assertStatus(Status.JSON_EXCEPTION, app.exec("GoogleAnalyticsTracker", "trackEvent", "[\"video\"]"));
        // An unregistered plugin name answers CLASS_NOT_FOUND_EXCEPTION rather than
        // INVALID_ACTION.
        assertStatus(Status.CLASS_NOT_FOUND_EXCEPTION, app.exec("NoSuchPlugin", "any", "[]"));
    }
}
