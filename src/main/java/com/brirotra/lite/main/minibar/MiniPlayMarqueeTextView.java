/*
 * Shows one line of text that, when wider than the view, scrolls once across its full width. Each
 * setText stops any running scroll and calls startMarquee, which compares the text width with the
 * width saved in onSizeChanged and posts a delayed message. The handler then starts the Scroller,
 * and computeScroll follows it frame by frame until it finishes and stopMarquee returns the view
 * to the start.
 */
package com.brirotra.lite.main.minibar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;

@SuppressLint("AppCompatCustomView")
public class MiniPlayMarqueeTextView extends TextView {
    public Scroller scroller;
    public int viewWidth;
    /**
     * Duration base in ms: scrollDuration = scrollDistance * SCALE / text width, and startX is
     * always 0, so the distance equals the width and each run lasts 10000 ms (800 px text: 800 *
     * 10000 / 800 = 10000).
     */
    public static final int SCALE = 10000;
    public static final int MSG_SCROLL = 1000;
    public int startX = 0;
    public int scrollDistance = 0;
    public int scrollDuration = 0;
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_SCROLL) {
                scroller.startScroll(startX, 0, scrollDistance,
                        0, scrollDuration);
                // invalidate triggers a redraw, and the draw pass calls computeScroll, which keeps
                // the animation moving.
                invalidate();
            }
        }
    };

    public MiniPlayMarqueeTextView(Context context) {
        this(context, null);
    }

    public MiniPlayMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniPlayMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the width of the text in pixels.
     *
     * @return width of the text
     */
    private int getTextStringLen() {
        String content = getText().toString();
        Rect bounds = new Rect();
        getPaint().getTextBounds(content, 0, content.length(), bounds);
        return bounds.width();
    }

    private void init() {
        setSingleLine();
        setEllipsize(null);
        // Lets the single line be laid out wider than the view instead of being cut, so the
        // Scroller has text to move.
        setHorizontallyScrolling(true);
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
    }

    /**
     * Moves the text to the scroller's current position while scrolling
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
        } else if (scroller.getDuration() > 0) {
            stopMarquee();
        }
    }

    /**
     * Call this method to start Marquee
     */
    public void startMarquee() {
        startX = 0;
        // TextView's constructor calls setText before this subclass's fields and init run, so
        // scroller and scrollHandler are null on that first call; this returns before either is
        // used.
        if (scroller == null) {
            return;
        }
        int textStringLength = getTextStringLen();
        // viewWidth stays 0 until the first onSizeChanged, so text set before layout does not
        // scroll, and text that fits never scrolls.
        if (viewWidth <= 0 || textStringLength <= viewWidth) {
            return;
        }
        scrollDistance = textStringLength - startX;
        scrollDuration = Double.valueOf(scrollDistance * SCALE * 1.0 / textStringLength).intValue();

        // delay 500ms to start scroll
        if (!scrollHandler.hasMessages(MSG_SCROLL)) {
            scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 500);
        }
    }

    /**
     * Call this method to stop Marquee
     */
    public void stopMarquee() {
        if (scroller == null) {
            return;
        }

        scrollDistance = 0;
        scrollDuration = 0;

        scroller.abortAnimation();
        // After the abort, this zero-distance scroll makes the next computeScroll scroll the view
        // back to x = 0.
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        stopMarquee();
        startMarquee();
    }
}
