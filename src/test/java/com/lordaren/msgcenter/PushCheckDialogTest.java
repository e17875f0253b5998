/*
 * Opens the checkDialog link twice in an Activity registered as current: first with an id the
 * server does not know, then with a known one. Each time it reads the result from
 * PushRouter.lastCheckDialog, which is cleared first. For the unknown id nothing should appear, so
 * there is no condition to wait on; the first request idles a fixed 50 rounds instead. The second
 * request polls with await. findText walks the dialog's view tree to find both the server's text
 * and the confirm button.
 */
package com.lordaren.msgcenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.push.PushRouter;
import app.support.AppHolder;
import backend.BackendServer;
import imageimpl.ImageLoaderImpl;
import push.check.dialog.PushCheckDialog;
import scheme.SchemeRouter;

/** The /checkDialog link: the dialog shows what the server gives for the type and id; unknown ones show nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushCheckDialogTest {
    /**
     * Same polling loop as the other tests: up to 300 rounds of looper idle plus 10 ms sleep,
     * stopping early when done holds.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void checkDialogLinkShowsTheServersContentOnlyForAKnownItem() throws Exception {
        BackendServer.get().start(0);
        AppHolder.appContext = RuntimeEnvironment.getApplication();
        ImageLoaderImpl.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog needs a current activity to attach to, so this plain Activity is registered
        // before any link is opened.
        AppHolder.setCurrentActivity(activity);
        // Cleared so a dialog left over from an earlier test cannot make the null check below pass
        // or fail wrongly.
        PushRouter.lastCheckDialog = null;

        SchemeRouter.createRequest("tmpodcast://open/checkDialog?type=album&id=999").start();
        // A fixed wait of 50 rounds, about half a second plus looper time, gives the lookup for id
        // 999 time to finish before concluding no dialog appeared.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(PushRouter.lastCheckDialog);

        SchemeRouter.createRequest("tmpodcast://open/checkDialog?type=album&id=1").start();
        await(() -> PushRouter.lastCheckDialog != null);
        PushCheckDialog dialog = PushRouter.lastCheckDialog;
        assertTrue(dialog.isShowing());
        TextView confirm = findText(dialog.getWindow().getDecorView(), "我知道了");
        assertTrue(findText(dialog.getWindow().getDecorView(), "专辑《夜读》审核通过") != null);
        // Clicking the confirm text dismisses the dialog synchronously, so isShowing is false
        // without idling the looper.
        confirm.performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals text
     * exactly, or null when none matches; contentEquals compares against the CharSequence, so
     * styled text still matches on its characters.
     */
    static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
