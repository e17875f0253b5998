/*
 * A text view that starts with the regular typeface from the shared FontManager instance. Each
 * constructor applies it after the parent constructor, so it overrides any typeface set in XML.
 */
package com.norravan.mod.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.FontManager;

/**
 * DinRegularTextView
 * 默认字体是din regular
 */
public class DinRegularTextView extends AppCompatTextView {

    public DinRegularTextView(Context context) {
        super(context);
        applyRegularTypeface();
    }

    public DinRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularTypeface();
    }

    public DinRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRegularTypeface();
    }

    /**
     * Final because all three constructors call it, and an override would run before subclass
     * fields exist.
     */
    public final void applyRegularTypeface() {
        setTypeface(FontManager.getInstance().getRegularTypeface());
    }
}
