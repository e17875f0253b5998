/*
 * Reads and flips the full-screen flag of an activity's window, pairing each state with a
 * requested orientation, and removes a view from its parent ViewGroup.
 */
package viewutils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/** Full-screen state of an activity and detaching views. */
public class ViewUtils {
    public static boolean isFullscreen(Activity activity) {
        // A null activity counts as not full screen.
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Toggles full screen and lets the screen follow the sensor (for full-screen video). */
    public static void unlockScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        // Leaving full screen forces portrait, while entering it lets the sensor rotate the
        // screen.
        if (isFullscreen(activity)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public static void detachFromParent(View view) {
        // Does nothing for a null view or one without a ViewGroup parent, so a second call is a
        // no-op.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
