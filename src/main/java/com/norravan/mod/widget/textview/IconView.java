package com.norravan.mod.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view that shows an icon glyph (its text) of the icon font. */
public class IconView extends AppCompatTextView {
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
