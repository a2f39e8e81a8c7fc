/*
 * Runs the pack update flow against packages that Server publishes for app 100. On start, the app
 * compares the server's pack and settings with its installed pack 20 and may ask the user through
 * a dialog. Tests answer that dialog with app.click and use app.waitFor for the download and
 * unzip, which finish asynchronously. They read the outcome from the saved settings and the loaded
 * URL.
 */
package com.alratec.ministudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.taltevel.frame.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Emptied after each test too, so that no later test's start is offered a package. */
    @Before
    @After
    public void emptyServer() throws Exception {
        Server.clear();
    }

    @Test
    public void newerPackIsDownloadedUnzippedLoadedAndKeptForTheNextStart() throws Exception {
        // Pack 21 is newer than the bundled 20, so start asks to download it; accepting shows a
        // progress dialog.
        Server.publish(21);
        App app = App.start();

        app.click(app.dialog(R.string.alert_ask_download), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // The unzipped pack lands under APP_PATH in an m21 folder. The test waits until the
        // WebView loads it, and the restart must then load the same page straight away.
        String page = "file://" + FileUtil.APP_PATH + "/com.alratec.ministudio/m21/m/index-phonegap.html";
        app.waitFor(() -> page.equals(app.loadedUrl()));
        assertEquals(21, app.settings().getInt("packVersion20", 0));
        assertTrue(new java.io.File(page.substring("file://".length())).isFile());

        assertEquals(page, app.restart().loadedUrl());
    }

    @Test
    public void forceUpgradeOpensTheStore() throws Exception {
        Server.publish(20);
        // With forceUpgrade set, the dialog's positive button opens storeUrl and finishes the
        // activity, even though the published pack is not newer.
        Server.settings("forceUpgrade=1\nstoreUrl=market://details?id=com.alratec.ministudio\n");
        App app = App.start();

        app.click(app.dialog(R.string.alert_download_message), AlertDialog.BUTTON_POSITIVE);

        Intent store = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("market://details?id=com.alratec.ministudio", store.getDataString());
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void newerBinaryOffersTheUpgrade() throws Exception {
        Server.publish(20);
        Server.settings("binaryVersion=2\n");
        App app = App.start();

        // With binaryVersion=2 on the server, start leads to the upgrade dialog; no further
        // assertion follows.
        app.dialog(R.string.alert_check_upgrade_content);
    }

    @Test
    public void noNewerPackOnlySavesTheVersions() throws Exception {
        Server.publish(20);
        App app = App.start();

        // Waits until binaryVersion20 is saved as 1; the pack version stays 20 and no dialog is
        // left showing.
        app.waitFor(() -> app.settings().getInt("binaryVersion20", 0) == 1);
        assertEquals(20, app.settings().getInt("packVersion20", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog != null && dialog.isShowing());
    }

    @Test
    public void missingPackageShowsTheErrorAndRecordsTheFailedVersion() throws Exception {
        java.io.File zip = Server.publish(21);
        App app = App.start();
        AlertDialog ask = app.dialog(R.string.alert_ask_download);
        // The zip is removed after the ask dialog appears but before it is accepted, so the
        // download itself fails.
        zip.delete();

        app.click(ask, AlertDialog.BUTTON_POSITIVE);

        app.dialog(R.string.alert_next_launch);
        // The failed pack is recorded under failedlastestVersion20 as the version path that would
        // have been loaded.
        assertEquals("com.alratec.ministudio/m21", app.settings().getString("failedlastestVersion20", ""));
    }

    @Test
    public void cancelledDownloadRecordsTheFailedVersion() throws Exception {
        Server.publish(21);
        App app = App.start();
        app.click(app.dialog(R.string.alert_ask_download), AlertDialog.BUTTON_POSITIVE);

        // The progress dialog's positive button stops the download, which records the failed
        // version just as a missing package does.
        app.click((ProgressDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);

        assertEquals("com.alratec.ministudio/m21", app.settings().getString("failedlastestVersion20", ""));
    }
}
