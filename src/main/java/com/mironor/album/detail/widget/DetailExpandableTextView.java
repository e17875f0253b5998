/*
 * Shows an album description collapsed, with a "more" view that reports taps to an ExpandListener.
 * setAlbumDetailInfo stores the text and waits for the next global layout. onGlobalLayout then
 * puts the full text into contentView, posts a TextLayoutRunnable and removes itself, so it runs
 * once per registration. When the text needs more than LINE_LIMIT lines, the runnable copies the
 * first line plus "..." into lastLineView, sets contentView to 0 max lines and shows the more
 * view. Otherwise it hides both extra views and limits the content to one line.
 */
package com.mironor.album.detail.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.DensityUtils;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;

public class DetailExpandableTextView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    /**
     * With a value of 1, LINE_LIMIT - 1 indexes the first line, which is the one copied into
     * lastLineView.
     */
    public static final int LINE_LIMIT = 1;
    public TextView contentView;
    public TextView lastLineView;

    /**
     * Holds dpToPx(22), computed once when the class is initialised.
     */
    public final static int EXPAND_HEIGHT_DP = DensityUtils.dpToPx(22.0f);

    public View moreView;
    public CharSequence fullText;
    public Runnable pendingLayoutRunnable;
    public ExpandListener expandListener;

    /**
     * These static accessors are used by the inner runnable to reach the outer view's children.
     */
    public static TextView getLastLineView(DetailExpandableTextView expandableTextView) {
        return expandableTextView.lastLineView;
    }

    public static View getMoreViewOf(DetailExpandableTextView expandableTextView) {
        return expandableTextView.moreView;
    }

    public static TextView getContentView(DetailExpandableTextView expandableTextView) {
        return expandableTextView.contentView;
    }

    public static int getExpandHeight() {
        return EXPAND_HEIGHT_DP;
    }

    public DetailExpandableTextView(Context context) {
        this(context, null);
    }

    public DetailExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view. The layout must contain all three ids, since moreView is used
        // right away.
        View.inflate(context, R.layout.layout_album_detail_rich_text_unexpand, this);
        contentView = findViewById(R.id.tv_content);
        lastLineView = findViewById(R.id.tv_last_line);
        moreView = findViewById(R.id.ll_unexpand);
        moreView.setOnClickListener(this);
    }


    public View getMoreView() {
        return moreView;
    }

    public void setOnExpandChangedListener(ExpandListener l) {
        this.expandListener = l;
    }

    /**
     * Adds one more one-shot layout pass, which uses whatever fullText holds at that time.
     */
    public void registerLayoutListener() {
        if (contentView != null) {
            ViewTreeObserver ob = contentView.getViewTreeObserver();
            ob.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (expandListener != null) {
            expandListener.onExpandClicked();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public interface ExpandListener {
        void onExpandClicked();
    }

    @Override
    public void onGlobalLayout() {
        // The text is set again before measuring, and the collapse work is posted rather than run
        // inline, so it happens after this layout callback returns.
        contentView.setText(fullText);
        pendingLayoutRunnable = new TextLayoutRunnable(contentView, String.valueOf(fullText));
        contentView.post(pendingLayoutRunnable);
        // Removing the listener makes each registration fire once; otherwise every later layout
        // would reset the text and re-post the work.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Null becomes "" before the text is used. Each call registers the listener again, so a new
     * description is measured on the next layout.
     */
    public void setAlbumDetailInfo(String description) {
        fullText = description;
        if (fullText == null) {
            fullText = "";
        }
        ViewTreeObserver ob = contentView.getViewTreeObserver();
        ob.addOnGlobalLayoutListener(this);
    }


    public class TextLayoutRunnable implements Runnable {

        public TextView textView;
        public String text;

        public TextLayoutRunnable(TextView textView, String text) {
            this.textView = textView;
            this.text = text;
        }

        @Override
        public void run() {
            if (textView != null) {
                applyCollapse();
            }
        }

        /**
         * If the text view has not been laid out, getLayout returns null. The exception that
         * follows is swallowed by the catch, and the views stay as they were.
         */
        public final void applyCollapse() {
            Layout layout = textView.getLayout();
            int lineCount = textView.getLineCount();
            try {
                if (lineCount > LINE_LIMIT) {
                    // The line offsets come from the layout of the same string, so they index into
                    // text directly. For "Hello world" wrapped over "more", this gives "Hello
                    // world" and then "Hello world...".
                    String lastLineString = text.substring(layout.getLineStart(LINE_LIMIT - 1), layout.getLineEnd(LINE_LIMIT - 1));
                    String lastLineStringNew = lastLineString;
                    getLastLineView(DetailExpandableTextView.this).setText(lastLineStringNew + "...");
                    getLastLineView(DetailExpandableTextView.this).setVisibility(View.VISIBLE);
                    getLastLineView(DetailExpandableTextView.this).setGravity(Gravity.START);
                    getMoreViewOf(DetailExpandableTextView.this).setVisibility(View.VISIBLE);
                    // With LINE_LIMIT at 1, the condition holds and the result is 1 - 1 = 0. The
                    // content view then shows no lines, and lastLineView stands in for it.
                    getContentView(DetailExpandableTextView.this).setMaxLines(LINE_LIMIT - 1 >= 0 ? LINE_LIMIT - LINE_LIMIT : 0);
                    float bottom = getContentView(DetailExpandableTextView.this).getPaint().getFontMetrics().bottom;
                    int testHeight = (int) (bottom) + (int) layout.getSpacingAdd();
                    int moreViewHeightDp = getExpandHeight();
                } else {
                    getMoreViewOf(DetailExpandableTextView.this).setVisibility(View.GONE);
                    getLastLineView(DetailExpandableTextView.this).setVisibility(View.GONE);
                    //在一行的时候还是显示一行
                    getContentView(DetailExpandableTextView.this).setMaxLines(LINE_LIMIT);
                    float bottom = getContentView(DetailExpandableTextView.this).getPaint().getFontMetrics().bottom;
                    int testHeight = (int) (bottom) + (int) layout.getSpacingAdd();
                }
            } catch (Exception e) {

            }
        }
    }
}
