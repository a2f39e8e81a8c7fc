/*
 * Checks push registration and the app's start-up checks against the local server that Server
 * keeps under its FOLDER. Before each test, the server folder is emptied and ANDROID_ID is set to
 * device-7, so a recorded registration reads as the device id, a space and the registration id.
 * Google services count as present once a com.google.android.gsf package is installed before
 * App.start. The server post is checked after a restart, waiting until GCMRegistrar marks the
 * registration as known to the server.
 */
package com.alratec.ministudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.taltevel.activity.AppStatusServices;
import com.taltevel.frame.data.constant.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The file the server records registrations in; if a folder is made at this path, the server
     * cannot write it, which one test uses to make the post fail.
     */
    private final File registrations = new File(Server.FOLDER, "push-registrations.txt");

    @Before
    public void emptyServer() throws Exception {
        Server.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
    }

    /**
     * Answers an empty string when nothing was recorded, so a missing file and an empty file read
     * the same.
     */
    private String registered() throws Exception {
        return registrations.isFile() ? new String(Files.readAllBytes(registrations.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** A device with Google services, where the GCM service answers a registration. */
    private static void installGoogleServices() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
    }

    @Test
    public void withoutGoogleServicesItShowsTheToastAndStaysUnregistered() throws Exception {
        App app = App.start();
        // Without the package, start shows the push-settings toast and the registration id stays
        // empty.
        assertEquals(app.activity.getString(R.string.check_push_setting_content), ShadowToast.getTextOfLatestToast());
        assertEquals("", GCMRegistrar.getRegistrationId(app.activity));
    }

    @Test
    public void registrationReachesThePushServerOnTheSecondStart() throws Exception {
        installGoogleServices();
        App app = App.start();
        assertNull(ShadowToast.getTextOfLatestToast());
        String regId = GCMRegistrar.getRegistrationId(app.activity);
        assertFalse(regId.isEmpty());

        App next = app.restart();

        // The post completes asynchronously, so the test polls until GCMRegistrar records the
        // server registration before it reads the file.
        next.waitFor(() -> GCMRegistrar.isRegisteredOnServer(next.activity));
        assertEquals("device-7 " + regId + "\n", registered());
    }

    @Test
    public void failedPostLeavesItUnregisteredAndTheNextStartTriesAgain() throws Exception {
        installGoogleServices();
        registrations.mkdirs(); // the server cannot record it, and drops the connection
        App app = App.start().restart();
        // Waits for exactly one log entry under the ServerUtilities tag before checking that the
        // registration was not marked on the server.
        app.waitFor(() -> ShadowLog.getLogsForTag("ServerUtilities").size() == 1);
        assertFalse(GCMRegistrar.isRegisteredOnServer(app.activity));

        // Removing the folder lets the server record again, so the next start retries the post and
        // it succeeds.
        registrations.delete();
        App next = app.restart();
        next.waitFor(() -> GCMRegistrar.isRegisteredOnServer(next.activity));
        assertTrue(registered().startsWith("device-7 APA91b"));
    }

    @Test
    public void offlineStartShowsTheAlert() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both wifi and mobile are set disconnected so that no network is reported when the app
        // starts.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }

        App app = App.start();

        AlertDialog alert = app.dialog(R.string.alert_notification_content);
        assertEquals(app.activity.getString(R.string.alert_notifiction_title), shadowOf(alert).getTitle().toString());
    }

    @Test
    public void statusServiceRunsWhileTheActivityLives() throws Exception {
        App app = App.start();
        assertEquals(AppStatusServices.class.getName(),
                shadowOf(app.activity).getNextStartedService().getComponent().getClassName());
        // The flag is cleared first so the assertion shows that creating the service sets it;
        // destroying the service clears it again.
        Constant.isAppOnForeground = false;
        ServiceController<AppStatusServices> service = Robolectric.buildService(AppStatusServices.class).create();
        assertTrue(Constant.isAppOnForeground);

        // Destroying the activity must stop the status service it started.
        app.controller.pause().stop().destroy();

        assertEquals(AppStatusServices.class.getName(),
                shadowOf(app.activity).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(Constant.isAppOnForeground);
    }
}
