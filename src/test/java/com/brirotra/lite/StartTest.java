/*
 * Runs with the app's own application class, whose startup has registered module services and the
 * crash handler before each test. Consent tests show ProtocolHelper's dialog on a bare
 * AppCompatActivity and count the callback's agree and refuse calls in answers. Tests that need
 * replies start the local backend and poll the main looper, through await or their own loop, until
 * a result posted there arrives. AppInitializer.initialized is cleared after each test so the next
 * one starts the app from scratch.
 */
package com.brirotra.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirotra.lite.splash.EntryActivity;
import com.brirotra.lite.splash.ProtocolHelper;
import com.lordaren.upgrade.component.UpgradeDialog;
import com.lordaren.upgrade.component.UpgradeInit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApmServiceApi;
import backend.BackendServer;
import crash.CrashHandler;
import init.AppInitializer;
import modules.ModuleManager;
import service.ServiceLocator;

/** Start and module services, consent and crash capture, through the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Index 0 counts onAgree calls and index 1 onRefuse calls; JUnit makes a new instance per
     * test, so both start at zero.
     */
    private final int[] answers = new int[2];
    private final ProtocolHelper.ProtocolCallback callback = new ProtocolHelper.ProtocolCallback() {
        @Override
        public void onAgree() {
            answers[0]++;
        }

        @Override
        public void onRefuse() {
            answers[1]++;
        }
    };

    /** Each test is a new process: the next one starts the app from scratch. */
    @After
    public void endProcess() {
        AppInitializer.initialized = false;
    }

    private Activity activity() {
        // An empty AppCompatActivity gives the dialogs a themed host without running the app's
        // entry flow.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void appStartRegistersModuleServicesAndRunsTheirInit() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SyriNorApp);
        // Services are looked up by the interface's class name.
        assertTrue(ServiceLocator.getInstance().getService(ApmServiceApi.class.getName()) instanceof ApmServiceApi);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void consentDialogAgreeIsStoredAndNotAskedAgain() {
        Activity activity = activity();
        // Robolectric clears shared preferences between tests, so consent starts unaccepted here.
        assertFalse(ProtocolHelper.isProtocolAccepted());
        ProtocolHelper.showProtocolDialog(activity, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("隐私政策"));

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ProtocolHelper.isProtocolAccepted());
        assertEquals(1, answers[0]);

        // Once accepted, showing again calls onAgree at once without a new dialog, so the latest
        // dialog is still the first one.
        ProtocolHelper.showProtocolDialog(activity, callback);
        assertEquals(2, answers[0]);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentDialogRefuseQuitsWithoutStoring() {
        ProtocolHelper.showProtocolDialog(activity(), callback);
        // Clicking tv_ok calls onRefuse only and leaves consent unstored.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(1, answers[1]);
        assertEquals(0, answers[0]);
        assertFalse(ProtocolHelper.isProtocolAccepted());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        Activity activity = activity();
        ProtocolHelper.showProtocolDialog(activity, callback);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The content holds two clickable spans; the first opens the agreement url as an
        // ACTION_VIEW intent, recorded on the application.
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://docs.example/agreement/serve?hideNavbar=hide", opened.getDataString());
    }

    @Test
    public void agreementDetailDialogShowsTheServerText() throws Exception {
        BackendServer.get().start(0);
        // The dialog first shows the local text passed in, then replaces it once the server's text
        // arrives.
        ProtocolHelper.showProtocolDetailDialog(activity(), " 隐私政策 ", "local", ProtocolHelper.SECRET_TYPE);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("local", content.getText().toString());
        // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so a
        // reply posted there is applied.
        for (int i = 0; i < 500 && "local".equals(content.getText().toString()); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(content.getText().toString().startsWith("隐私政策"));
    }

    @Test
    public void aNewerAgreementVersionAsksForConsentAgain() throws Exception {
        BackendServer.get().start(0);
        prefs.SharedPrefUtil.putBoolean("", "key_protocol_dialog_is_showed", true, true);
        // init reads the protocol version from the backend; waitForVersion blocks until it reports
        // 1.
        share.ShareProvider.getInstance().init();
        waitForVersion("1");
        ProtocolHelper.checkProtocolVersion();
        // Six seconds of looper time let the version check's delayed work finish before the
        // assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // Version 1 with consent stored keeps consent and records 1 as the seen version.
        assertTrue(ProtocolHelper.isProtocolAccepted());
        assertEquals(1L, prefs.SharedPrefUtil.getLong("", "key_protocol_version", 0L));

        // Adding an empty row to agreement_edits raises the backend's version to 2; the stored 1
        // is then older, so the check clears consent and records 2.
        BackendServer.get().table("agreement_edits").insert(new com.google.gson.JsonObject());
        share.ShareProvider.getInstance().init();
        waitForVersion("2");
        ProtocolHelper.checkProtocolVersion();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(ProtocolHelper.isProtocolAccepted());
        assertEquals(2L, prefs.SharedPrefUtil.getLong("", "key_protocol_version", 0L));
    }

    /**
     * Asserts after waiting so that a timeout fails here with the expected and actual version.
     */
    private static void waitForVersion(String version) throws InterruptedException {
        await(() -> version.equals(share.ShareProvider.getInstance().getProtocolVersion()));
        assertEquals(version, share.ShareProvider.getInstance().getProtocolVersion());
    }

    @Test
    public void aLaterEntryAfterAgreeingShowsNoSecondUpgradeDialog() throws Exception {
        BackendServer.get().start(0);
        // UpgradeInit's static fields outlive a test, so pending is cleared for the await below to
        // see a fresh value.
        UpgradeInit.pending = null;
        Robolectric.buildActivity(EntryActivity.class).setup();
        // Agreeing on the first entry lets the upgrade check run.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        await(() -> UpgradeInit.pending != null);
        // Once another activity is built, UpgradeInit.shown holds the dialog shown on it, which is
        // then cancelled.
        activity();
        UpgradeDialog first = UpgradeInit.shown;
        first.binding.cancelButton.performClick();
        assertFalse(first.isShowing());

        // After a second entry and another activity, shown must still be the first, cancelled
        // dialog, so no second one was made.
        Robolectric.buildActivity(EntryActivity.class).setup();
        await(() -> UpgradeInit.pending != null);
        activity();
        assertSame(first, UpgradeInit.shown);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper between checks;
     * it returns quietly on timeout, leaving the caller's assertions to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void crashesAreReportedOnlyAfterConsent() throws Exception {
        ApmServiceApi apm = (ApmServiceApi) ServiceLocator.getInstance().getService(ApmServiceApi.class.getName());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Calling the default handler directly raises a crash without ending the test thread;
        // before consent no report is written.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("before consent"));
        assertTrue(apm.getCrashReports().isEmpty());

        // After the post-consent module init, one crash writes exactly one report whose text has
        // the exception's class and message.
        ModuleManager.initAfterAgreeProtocol(RuntimeEnvironment.getApplication());
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        List<File> reports = apm.getCrashReports();
        assertEquals(1, reports.size());
        String report = new String(Files.readAllBytes(reports.get(0).toPath()), "UTF-8");
        assertTrue(report.contains("IllegalStateException: boom"));
    }
}
