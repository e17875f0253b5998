/*
 * A text view whose marquee keeps running because it always reports itself focused, and which
 * ignores text updates equal to what it already shows.
 */
package com.norravan.mod.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollForeverTextView extends AppCompatTextView {
    public ScrollForeverTextView(Context context) {
        super(context);
    }

    // 相同文字不重复设置
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Equal content returns early, so identical text does not reset the view. A null incoming
        // text is not equal and still reaches the parent.
        if (getText() != null && getText().equals(text)) {
            return;
        }
        super.setText(text, type);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 始终视为有焦点，使跑马灯持续滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
