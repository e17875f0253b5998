/*
 * Shows a list of type names as one line of text joined by " | ", so ["Pop", "Rock"] becomes "Pop
 * | Rock"; a null list clears the text.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/** One line of type names separated by " | ". */
public class TypeSeparateView extends AppCompatTextView {
    public TypeSeparateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> types) {
        setText(types == null ? "" : TextUtils.join(" | ", types));
    }
}
