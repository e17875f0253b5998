/*
 * Builds the title bar in code: a square back icon, a hidden left text, the title stretched over
 * the spare width and a right container holding a hidden icon and text. The fixed slots all use
 * one size, the title bar height in dp from BaseFragment converted to pixels. The setters make a
 * slot visible as they fill it, and the right listener sits on the container, so it covers
 * whichever right view is shown.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The page title bar: back button on the left, title in the middle, an optional right button or view. */
public class KwTitleBar extends LinearLayout {

    public interface OnBackClickListener {
        void onBackStack();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    private final ImageView backView;
    private final TextView leftText;
    private final TextView mainTitle;
    private final FrameLayout rightContainer;
    private final ImageView rightIcon;
    private final TextView rightText;

    public KwTitleBar(Context context) {
        this(context, null);
    }

    public KwTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 44 dp at density 3 gives 132 px, used as the height of each slot and the width of the
        // back and right icons.
        int size = (int) (BaseFragment.TITLE_BAR_DP * getResources().getDisplayMetrics().density);
        setMinimumHeight(size);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setContentDescription("back");
        addView(backView, new LayoutParams(size, size));
        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER);
        leftText.setTextColor(Color.BLACK);
        leftText.setVisibility(GONE);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        mainTitle = new TextView(context);
        mainTitle.setGravity(Gravity.CENTER);
        mainTitle.setTextColor(Color.BLACK);
        mainTitle.setTextSize(17);
        // Zero width with weight 1 gives the title all the width the side slots leave.
        addView(mainTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightContainer = new FrameLayout(context);
        rightIcon = new ImageView(context);
        rightIcon.setVisibility(GONE);
        rightContainer.addView(rightIcon, new FrameLayout.LayoutParams(size, size));
        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setTextColor(Color.BLACK);
        rightText.setVisibility(GONE);
        rightContainer.addView(rightText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(rightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
    }

    public void setMainTitle(String title) {
        mainTitle.setText(title);
    }

    public void setMainTitleColor(int color) {
        mainTitle.setTextColor(color);
    }

    public TextView getMainTitleTextView() {
        return mainTitle;
    }

    public void setBackListener(OnBackClickListener listener) {
        // A null listener removes click handling from the back view.
        backView.setOnClickListener(listener == null ? null : v -> listener.onBackStack());
    }

    public View getBackView() {
        return backView;
    }

    public void setBackIcon(int resId) {
        backView.setImageResource(resId);
    }

    public View getRightContainer() {
        return rightContainer;
    }

    /** Puts a custom view on the right, in place of the right button. */
    public void setRightView(View view) {
        // This also removes the built-in right icon and text, so later setRightIcon, setRightText
        // or setRightIconUrl calls change views that are no longer shown.
        rightContainer.removeAllViews();
        rightContainer.addView(view);
    }

    public ImageView getRightIcoBtn() {
        return rightIcon;
    }

    public KwTitleBar setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
        return this;
    }

    public KwTitleBar setRightText(CharSequence text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        return this;
    }

    public KwTitleBar setRightText(int resId) {
        return setRightText(getResources().getText(resId));
    }

    public KwTitleBar setRightListener(OnRightClickListener listener) {
        // The listener is on the container, so it receives clicks on the right icon, the text or a
        // view from setRightView whenever that child does not consume the click itself.
        rightContainer.setOnClickListener(listener == null ? null : v -> listener.onRightClick());
        return this;
    }

    /** Text on the left, in place of the back icon. */
    public KwTitleBar setLeftText(CharSequence text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
        // The back view is only hidden; setBackIcon and setLeftIconUrl change its image but never
        // make it visible again.
        backView.setVisibility(GONE);
        return this;
    }

    /** A left icon from a (local) image url. */
    public KwTitleBar setLeftIconUrl(String url) {
        // setImageURI resolves the uri at once on the calling thread, and the back view's
        // visibility is left as it is.
        backView.setImageURI(Uri.parse(url));
        return this;
    }

    /** A right icon from a (local) image url. */
    public KwTitleBar setRightIconUrl(String url) {
        rightIcon.setImageURI(Uri.parse(url));
        rightIcon.setVisibility(VISIBLE);
        return this;
    }
}
