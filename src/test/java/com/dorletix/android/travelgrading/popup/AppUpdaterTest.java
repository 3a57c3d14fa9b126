/*
 * Runs the app-update flow under Robolectric against the shared StubServer. It covers the silent
 * check when `MainActivity` starts, the manual check from settings, the resumed download with its
 * progress notification, and the hand-off to the package installer. Dialogs are caught through
 * `ShadowAlertDialog`, which `setUp` and `awaitDialog` reset so each wait sees only a dialog shown
 * after it. The download is followed by stepping the main looper by hand until an install intent
 * appears, collecting every notification text on the way.
 */
package com.dorletix.android.travelgrading.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dorletix.android.common.utils.KeyValueStore;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.ui.MainActivity;
import com.dorletix.android.travelgrading.ui.mine.setting.SettingActivity;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.reset();
        // the store outlives the test's Application: no prompt shown yet
        KeyValueStore.getInstance().put(AppUpdater.lastCheckTimeKey, 0L);
        // Clears any dialog a previous test left behind; otherwise `awaitDialog` could return it
        // at once.
        ShadowAlertDialog.reset();
    }

    /**
     * Waits for a dialog, returns it, and resets the shadow, so the next call only returns a
     * dialog shown later.
     */
    private static AlertDialog awaitDialog() {
        assertTrue(TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }

    /** Silent check at start, then the manual check in settings (the same day, the second check),
     * resumes a broken download with its notification and hands the file to the installer. */
    @Test
    public void updateResumesDownloadAndInstalls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Starting `MainActivity` runs the silent check; the server offers 2.0.0, so a prompt
        // appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog first = awaitDialog();
        assertEquals("发现新版本: 2.0.0", shadowOf(first).getTitle().toString());
        assertEquals("首页推荐更精准\n修复已知问题\n", shadowOf(first).getMessage().toString());
        // Declines the first prompt; the download in this test starts from the settings dialog
        // instead.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // a download broken off earlier: its first 1000 bytes are on disk, its state saved as failed
        File apk = new File(Environment.getExternalStorageDirectory(), "com.dorletix.android/travelgrading-2.0.0.apk");
        // The folder and file name match where the install intent is later expected to point, so
        // the updater finds these bytes as the download to resume.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // 1000 zero bytes; the final checks expect them kept, with the fetched bytes appended
            // after them.
            out.write(new byte[1000]);
        }
        // Per-version preference file `update_status_2.0.0`; the end of the test expects `state`
        // to become 4 once the download completes.
        app.getSharedPreferences("update_status_2.0.0", Context.MODE_PRIVATE).edit().putInt("state", 3).commit();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The manual check shows the prompt again, even though a silent check already ran the same
        // day.
        settings.findViewById(R.id.rl_check_update).performClick();
        AlertDialog dialog = awaitDialog();
        // Accepting starts the download in the background.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // follow the notification until the installer is started
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Set<String> texts = new HashSet<>();
        Intent install = null;
        // A ten-second wall-clock limit. Looper tasks run one at a time, and the loop sleeps 10ms
        // when the looper is idle so background download work can post its next task.
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
            // Notification id 1 is the download's; reading it on each step records every distinct
            // title and progress text seen.
            Notification n = shadowOf(nm).getNotification(1);
            if (n != null) {
                texts.add(shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());
            }
            // The install intent is looked for among the starts recorded on the settings activity.
            install = shadowOf(settings).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // Settings finishes itself once the installer is started.
        assertTrue(settings.isFinishing());
        assertTrue(texts.toString(), texts.contains("下载更新 下载进度：100%"));
        // The progress notification is gone by the time the installer runs.
        assertEquals(0, shadowOf(nm).size());

        // only the rest was fetched (the zeros kept, the server's bytes after them)
        byte[] bytes = java.nio.file.Files.readAllBytes(apk.toPath());
        // 65536 bytes in total: the 1000 local zeros plus 64536 fetched starting at offset 1000.
        assertEquals(65536, bytes.length);
        assertEquals(0, bytes[999]);
        // The expected value, 1000 % 251 = 247 (stored as byte -9), is what the fetched data must
        // hold at index 1000, right after the kept zeros.
        assertEquals((byte) (1000 % 251), bytes[1000]);
        assertEquals(4, app.getSharedPreferences("update_status_2.0.0", Context.MODE_PRIVATE).getInt("state", 0));
    }

    @Test
    public void manualCheckSaysUpToDate() {
        // With the server at version 1.0, the check answers with a toast instead of an update
        // dialog.
        server.data().app_version.version = "1.0";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_check_update).performClick();
        assertTrue(TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // No prompt dialog is shown at all.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
