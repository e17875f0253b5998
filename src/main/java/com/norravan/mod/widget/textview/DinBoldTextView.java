/*
 * A text view that starts with the bold typeface from the shared FontManager instance. Each
 * constructor runs the parent constructor first, so this typeface overrides any typeface set
 * through XML attributes.
 */
package com.norravan.mod.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.FontManager;

/**
 * DinBoldTextView
 * 默认字体是din bold
 */
public class DinBoldTextView extends AppCompatTextView {

    public DinBoldTextView(Context context) {
        super(context);
        applyBoldTypeface();
    }

    public DinBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyBoldTypeface();
    }

    public DinBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBoldTypeface();
    }

    /**
     * Final because every constructor calls it, and an override would run before subclass fields
     * are set.
     */
    public final void applyBoldTypeface() {
        setTypeface(FontManager.getInstance().getBoldTypeface());
    }

}
