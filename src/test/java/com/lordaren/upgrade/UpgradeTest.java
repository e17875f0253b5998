/*
 * Checks the upgrade flow against the backend. UpgradeInit.check exposes the dialog it shows
 * through the static UpgradeInit.shown, and a confirm click downloads the package and starts an
 * install intent. The test polls the main looper instead of blocking, since the results of the
 * network work arrive there. A second check, with a download route held back, shows that Back on a
 * dialog with a running download cancels it.
 */
package com.lordaren.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lordaren.upgrade.component.UpgradeDialog;
import com.lordaren.upgrade.component.UpgradeInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.support.AppHolder;
import backend.BackendServer;

/** Upgrade: the server's newer version shows the dialog with its texts; confirm downloads and installs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeTest {
    /**
     * Polls up to 300 times, draining the main looper and sleeping 10 ms each round, so about
     * three seconds at most. On timeout it returns quietly, and the caller's next assertion fails.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void newerVersionShowsTheDialogAndConfirmInstallsTheDownload() throws Exception {
        BackendServer.get().start(0);
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHolder.setCurrentActivity(activity);
        // Cleared first so the wait below sees only a dialog shown by this check.
        UpgradeInit.shown = null;
        UpgradeInit.check(app);
        await(() -> UpgradeInit.shown != null);
        UpgradeDialog dialog = UpgradeInit.shown;
        assertTrue(dialog.isShowing());
        // The title carries the newer version number. All four texts must match exactly.
        assertEquals("发现新版本 1.1.0", dialog.binding.titleText.getText().toString());
        assertEquals("修复已知问题，提升稳定性", dialog.binding.messageText.getText().toString());
        assertEquals("以后再说", dialog.binding.cancelButton.getText().toString());
        assertEquals("立即升级", dialog.binding.confirmButton.getText().toString());

        dialog.binding.confirmButton.performClick();
        Intent install = null;
        // Same polling as await, but it reads the next started activity each round. Robolectric
        // removes an intent from its queue once it is read.
        for (int i = 0; i < 300 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer reads the package from the app's cache through a content uri.
        assertEquals("content", install.getData().getScheme());
        // Reading through the content resolver proves the uri resolves to the downloaded bytes,
        // which the backend serves as this text.
        assertEquals("APK 1.1.0", new String(app.getContentResolver().openInputStream(install.getData()).readAllBytes(), "UTF-8"));
        // Progress must stand at 100 once the file is in place.
        assertEquals(100, (int) dialog.viewModel.getProgress().get());

        // Back during a download stops it.
        CountDownLatch send = new CountDownLatch(1);
        // The replaced route blocks on the latch, so the download is still in flight when Back is
        // pressed. Counting down afterwards lets the handler finish.
        BackendServer.get().route("GET", "/files/apk/brirotra-1.1.0.apk", req -> {
            send.await();
            return BackendServer.raw(200, "application/octet-stream", new byte[1]);
        });
        UpgradeInit.check(app);
        // Waits for a new dialog instance, since shown still holds the first one.
        await(() -> UpgradeInit.shown != dialog);
        UpgradeDialog second = UpgradeInit.shown;
        second.binding.confirmButton.performClick();
        second.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        send.countDown();
        // The download keeps its cancelled state even after the server finally answers.
        assertTrue(second.download.isCanceled());
    }
}
