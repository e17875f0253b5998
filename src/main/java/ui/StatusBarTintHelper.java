package ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fallback for systems without a transparent status bar: a tinted view of the status bar's height
 * laid over the top of the window.
 */
public class StatusBarTintHelper {
    private final Activity activity;
    private View tintView;

    public StatusBarTintHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTintEnabled(boolean enabled) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (enabled && tintView == null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            tintView = new View(activity);
            tintView.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
            decor.addView(tintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }
}
