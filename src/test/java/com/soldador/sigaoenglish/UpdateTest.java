/*
 * Checks the app's update handling after login. It covers the update dialog and the download and
 * install of the APK, a forced update with a retry alert after the server stops, and skipping an
 * optional update closed the same day. It also covers h5 and rn resource packs, another check when
 * the app returns to the foreground, and finishing activities on memory trim or a crash. The
 * version set on Constants.deviceInfoBean before login changes the result: 1.0.5 gives the forced
 * case and 1.1.0 shows no app update. updateDialogOrNull finds the update dialog as any shown
 * dialog that contains btn_update.
 */
package com.soldador.sigaoenglish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.application.GSApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.dialog.DialogUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends AppTest {

    /** J18: a newer app shows the dialog; update downloads it with progress and installs it. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        Dialog update = updateDialog();
        assertEquals("新版本：预约更方便", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.iv_close).getVisibility());
        click(update.findViewById(R.id.btn_update));
        // The latest dialog right after the click is taken as the progress dialog; the cast fails
        // if another dialog appeared first.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent[] install = new Intent[1];
        // The install intent arriving marks the end of the download, and progress must be at 100
        // by then.
        waitFor(() -> (install[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(100, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file provider URI points at the external storage path checked below, and the file
        // name carries the new version 1.1.0.
        assertEquals("content://com.soldador.sigaoenglish.fileProvider/external/soldador/download/SoldaDor_appId_1_1.1.0.apk",
                install[0].getData().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "soldador/download/SoldaDor_appId_1_1.1.0.apk");
        // The saved APK must match the server's app.apk byte for byte.
        assertArrayEquals(server.file("app.apk"), Files.readAllBytes(apk.toPath()));
    }

    /** J18: a forced update has no close button, and a failed download offers to retry. */
    @Test
    public void forcedUpdateRetriesFailedDownload() throws Exception {
        Constants.deviceInfoBean.setAppVersion("1.0.5");
        loginToHome("13800000001");
        Dialog update = updateDialog();
        assertEquals(View.INVISIBLE, update.findViewById(R.id.iv_close).getVisibility());
        // The server is stopped before the click, so the download fails.
        server.stop();
        click(update.findViewById(R.id.btn_update));
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to wait for the retry
        // alert itself.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载失败,是否重新下载?", Shadows.shadowOf(retry).getMessage().toString());
        assertEquals("重新下载", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /** J18: an optional update closed today is not shown again today. */
    @Test
    public void closedUpdateWaitsADay() throws Exception {
        ActivityController<HomeActivity> home = loginToHomeController("13800000001");
        click(updateDialog().findViewById(R.id.iv_close));
        // Closing must hide the dialog at once.
        assertNull(updateDialogOrNull());
        toBackgroundAndBack(home);
        waitFor(() -> true);
        // A dialog shown after the foreground return would mean the close did not hold for the
        // rest of the day.
        assertNull(updateDialogOrNull());
    }

    /** J18: newer h5 and rn packs are unzipped into their folders; then nothing newer shows nothing. */
    @Test
    public void resourcePacksUpdate() throws Exception {
        // 1.1.0 raises no app update, so only the pack updates run.
        Constants.deviceInfoBean.setAppVersion("1.1.0");
        ActivityController<HomeActivity> home = loginToHomeController("13800000001");
        File page = new File(FileUtil.getH5ResourceDir(), "index.html");
        File bundle = new File(FileUtil.getRnResourceDir(), "index.android.bundle");
        // Both unpacked files must exist and rnInfoBean must be set before the version is checked.
        waitFor(() -> page.exists() && bundle.exists() && GSBaseConstants.rnInfoBean != null);
        assertEquals("1.0.1", GSBaseConstants.h5InfoBean.version);
        assertNull(updateDialogOrNull());

        assertTrue(page.delete());
        toBackgroundAndBack(home);
        // The fixed delay gives any background download time to run. The check below only proves
        // that index.html did not come back within it.
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(page.exists());
        assertNull(updateDialogOrNull());
    }

    /** J19: back from the background the current activity checks for updates; the splash screen is skipped. */
    @Test
    public void foregroundChecksUpdateAgain() throws Exception {
        Constants.deviceInfoBean.setAppVersion("1.0.5");
        ActivityController<HomeActivity> home = loginToHomeController("13800000001");
        updateDialog();
        // Dismissed through the DialogUtil singleton, so the re-check after the foreground return
        // is what shows it again.
        DialogUtil.getInstance().dismiss();
        assertNull(updateDialogOrNull());
        toBackgroundAndBack(home);
        updateDialog();

        SplashingActivity splash = launch(SplashingActivity.class, null);
        ((GSApplication) splash.getApplication()).onTaskSwitchToForeground();
        // Reads the private hasSwitchToForeground field by reflection. False on the splash screen
        // shows it was skipped, and renaming the field breaks this test.
        java.lang.reflect.Field flag = com.solvadex.base.GSBaseActivity.class.getDeclaredField("hasSwitchToForeground");
        flag.setAccessible(true);
        assertFalse(flag.getBoolean(splash));
    }

    /** J19: trimming memory at MODERATE and an uncaught exception both finish every activity. */
    @Test
    public void trimMemoryAndCrashFinishActivities() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        SecurityManager previous = System.getSecurityManager();
        // NoExit turns the app's exit into a SecurityException, so the test can go on to check the
        // activities.
        System.setSecurityManager(new NoExit());
        try {
            try {
                ((GSApplication) home.getApplication()).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
            } catch (SecurityException exit) {
                assertEquals("exit", exit.getMessage());
            }
            assertTrue(home.isFinishing());

            allowNextJump();
            // Starts again through the splash screen and follows on to the new HomeActivity, so
            // the crash handler has a live activity to finish.
            HomeActivity again = next(launch(SplashingActivity.class, null), HomeActivity.class);
            try {
                // Calls the default handler directly on the test thread rather than throwing, so
                // no real crash takes place.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            } catch (SecurityException exit) {
                assertEquals("exit", exit.getMessage());
            }
            assertTrue(again.isFinishing());
        } finally {
            // The previous manager is restored even if an assertion fails.
            System.setSecurityManager(previous);
        }
    }

    /** Keeps the app's System.exit from ending the test run. */
    private static final class NoExit extends SecurityManager {
        /**
         * Left empty so every other permission is allowed and only exit is blocked.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit");
        }
    }

    private static void toBackgroundAndBack(ActivityController<HomeActivity> home) throws Exception {
        home.pause().stop();
        // allowNextJump comes between stop and restart, so a jump made on resume is not held back.
        allowNextJump();
        home.restart().resume();
        waitFor(() -> true);
    }

    private static Dialog updateDialog() throws Exception {
        waitFor(() -> updateDialogOrNull() != null);
        return updateDialogOrNull();
    }

    /**
     * Returns the first showing dialog that contains btn_update, or null when none does.
     */
    private static Dialog updateDialogOrNull() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_update) != null) {
                return d;
            }
        }
        return null;
    }
}
