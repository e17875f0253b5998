/*
 * Shows a page's empty or error state as a centred column of icon, message and button, with a
 * spinner layered on the same frame. showTip fills the column for a tip type and hides the spinner
 * at once; setLoadingViewGone switches the spinner later without touching the column. The button
 * and icon get their click handling from setJumpButtonClick or setOnButtonClickListener.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The empty / error state of a page: icon, a message and a button (e.g. "retry"), or a spinner while loading. */
public class KwTipView extends FrameLayout {

    public enum TipType {
        NO_CONNECT, NO_CONTENT, NO_NET, NO_WIFI
    }

    public interface OnButtonClickListener {
        void onTopButtonClick(View view);

        void onBottomButtonClick(View view);
    }

    public final LinearLayout tipRootView;
    private final ImageView icon;
    private final TextView topText;
    private final TextView jumpButton;
    private final ProgressBar loading;

    public KwTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipRootView = new LinearLayout(context);
        tipRootView.setOrientation(LinearLayout.VERTICAL);
        tipRootView.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        tipRootView.addView(icon);
        topText = new TextView(context);
        topText.setTextColor(Color.DKGRAY);
        topText.setGravity(Gravity.CENTER);
        tipRootView.addView(topText);
        jumpButton = new TextView(context);
        jumpButton.setTextColor(Color.WHITE);
        jumpButton.setBackgroundColor(0xFF2F80ED);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        jumpButton.setPadding(pad * 2, pad, pad * 2, pad);
        tipRootView.addView(jumpButton);
        addView(tipRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        // The spinner is a sibling of the column, centred over it, so both can be visible at the
        // same time.
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the tip. A resource id of 0 or less leaves that part out (the icon) or uses the
     * default text of the type (message, button).
     */
    public void showTip(TipType type, int iconRes, int topTextRes, int buttonTextRes) {
        setVisibility(VISIBLE);
        tipRootView.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
        // Only a positive id shows an icon; 0 or a negative id hides it.
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
        if (topTextRes > 0) {
            topText.setText(topTextRes);
        } else {
            // NO_CONTENT has its own default message; every other type shares a second one.
            topText.setText(type == TipType.NO_CONTENT ? "暂无内容" : "网络连接失败");
        }
        if (buttonTextRes > 0) {
            jumpButton.setText(buttonTextRes);
            jumpButton.setVisibility(VISIBLE);
        } else {
            // With no positive button text id, the button still shows, with the default label,
            // when the id is exactly 0 and the type is not NO_CONTENT: (NO_NET, 0, 0, 0) shows it,
            // while (NO_CONTENT, 0, 0, 0) or any negative id hides it.
            jumpButton.setVisibility(buttonTextRes == 0 && type != TipType.NO_CONTENT ? VISIBLE : GONE);
            jumpButton.setText("重试");
        }
    }

    public void setTopTextTip(String text) {
        topText.setText(text);
    }

    public void setTopTextTipColor(int color) {
        topText.setTextColor(color);
    }

    public void setJumpButtonClick(View.OnClickListener listener) {
        jumpButton.setOnClickListener(listener);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        // Replaces any listener set by setJumpButtonClick, as a view holds one click listener; a
        // null listener clears both the button and the icon.
        jumpButton.setOnClickListener(listener == null ? null : listener::onTopButtonClick);
        icon.setOnClickListener(listener == null ? null : listener::onBottomButtonClick);
    }

    /** Hides (gone = true) or shows the spinner, after delayMs. */
    public void setLoadingViewGone(boolean gone, long delayMs) {
        // Runs on the view's thread after the delay; showTip does not cancel a pending post, so a
        // pending show can bring the spinner back after showTip has hidden it.
        postDelayed(() -> loading.setVisibility(gone ? GONE : VISIBLE), delayMs);
    }
}
