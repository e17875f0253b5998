package com.norravan.mod.widget.multisection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A bottom sheet that scrolls: its content first shows the given fraction of the screen height;
 * quit() slides it out, telling the listener when it starts and when it is gone.
 */
public class MultiSectionScrollView extends ScrollView {
    private float enterHeight = 0.5f;
    private OnQuitListener onQuitListener;

    public interface OnQuitListener {
        void onQuit();

        void onCloseRequested();
    }

    public MultiSectionScrollView(Context context) {
        super(context);
    }

    public MultiSectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fraction (0..1) of the screen height shown when the sheet opens. */
    public void setEnterHeight(float enterHeight) {
        this.enterHeight = Math.max(0f, Math.min(1f, enterHeight));
        int screen = getResources().getDisplayMetrics().heightPixels;
        setPadding(getPaddingLeft(), (int) (screen * (1f - this.enterHeight)), getPaddingRight(), getPaddingBottom());
        setClipToPadding(false);
    }

    public void setOnQuitListener(OnQuitListener listener) {
        onQuitListener = listener;
    }

    public void quit() {
        if (onQuitListener != null) {
            onQuitListener.onQuit();
        }
        animate().translationY(getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels)
                .setDuration(200)
                .withEndAction(() -> {
                    if (onQuitListener != null) {
                        onQuitListener.onCloseRequested();
                    }
                })
                .start();
    }
}
