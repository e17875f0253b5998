/*
 * A vertical, centred layout with a ProgressBar spinner and a message TextView below it. The
 * message stays hidden until setTextMessage gives it text, and is hidden again for null or empty
 * text.
 */
package com.norravan.mod.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A centred spinner with an optional message. */
public class CommonLoadingView extends LinearLayout {

    private final TextView message;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        message = new TextView(context);
        message.setVisibility(GONE);
        addView(message);
    }

    public void setTextMessage(String text) {
        message.setText(text);
        // GONE rather than INVISIBLE, so a hidden message takes no space and the spinner stays
        // centred.
        message.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setTextColor(int color) {
        message.setTextColor(color);
    }
}
