package state;

import android.view.View;

import com.norravan.mod.widget.KwTipView;

/**
 * Shows a tip view in place of a page's content and hides it again.
 */
public class StateHelper {
    private KwTipView tipView;

    public void show(View content, KwTipView tipView) {
        this.tipView = tipView;
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void hide(View content) {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }
}
