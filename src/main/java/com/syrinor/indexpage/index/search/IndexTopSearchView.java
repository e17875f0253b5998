/*
 * Shows one rounded text box whose text is a search word of the pager's current channel, fetched
 * from the provider by page index. Three paths call showKeyword: setting a provider, a page change
 * from the bound pager, and a self-reposting runnable that moves to the next word while the view
 * is attached. page and wordIndex are the shared state, and a page change resets wordIndex to 0 so
 * each channel starts at its first word. Provider and pager can be set in either order, because
 * showKeyword shows "" until a provider exists.
 */
package com.syrinor.indexpage.index.search;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syrinor.indexpage.R;

import java.util.List;

import app.ui.DensityUtils;

/**
 * The home header's search box: shows the search words of the shown channel, one after another
 * every ROTATE_MS, and follows the channel pager.
 */
public class IndexTopSearchView extends FrameLayout {
    public static final long ROTATE_MS = 4000;

    private final TextView keywordView;
    private IndexKeywordProvider provider;
    private int page;
    private int wordIndex;
    /**
     * Reposts itself after each tick, so it runs until onDetachedFromWindow removes it; a page
     * change doesn't restart this timer, so a new channel's first word can be replaced sooner than
     * ROTATE_MS.
     */
    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            wordIndex++;
            showKeyword();
            postDelayed(this, ROTATE_MS);
        }
    };

    public IndexTopSearchView(Context context) {
        this(context, null);
    }

    public IndexTopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keywordView = new TextView(context);
        keywordView.setGravity(Gravity.CENTER_VERTICAL);
        keywordView.setSingleLine();
        keywordView.setTextColor(getResources().getColor(R.color.black40));
        keywordView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
        keywordView.setHint(R.string.syrinor_index_search_hint);
        GradientDrawable box = new GradientDrawable();
        box.setColor(getResources().getColor(R.color.syrinor_index_search_bg));
        box.setCornerRadius(DensityUtils.dpToPx(18));
        keywordView.setBackground(box);
        // A 36dp tall box with 15dp side margins, centered vertically in whatever height the
        // header gives.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(36), Gravity.CENTER_VERTICAL);
        lp.leftMargin = lp.rightMargin = DensityUtils.dpToPx(15);
        addView(keywordView, lp);
    }

    public void setKeyWordProvider(IndexKeywordProvider provider) {
        this.provider = provider;
        showKeyword();
    }

    public void bindViewPager(ViewPager pager) {
        // Reads the pager's current item at once so the box matches a pager already past page 0;
        // the listener keeps page in step afterwards.
        page = pager.getCurrentItem();
        wordIndex = 0;
        showKeyword();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                page = position;
                wordIndex = 0;
                showKeyword();
            }
        });
    }

    /** The search word shown now, or "" when the channel has none. */
    public CharSequence getKeyword() {
        return keywordView.getText();
    }

    /**
     * wordIndex wraps by modulo, so with 3 words the indices 0,1,2,3,4 show words 0,1,2,0,1; a
     * null provider, a page out of range or an empty list all set "", which leaves the hint
     * visible.
     */
    private void showKeyword() {
        List<String> words = provider == null ? null : provider.getKeywords(page);
        keywordView.setText(words == null || words.isEmpty() ? "" : words.get(wordIndex % words.size()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rotation starts only once attached, with the first change ROTATE_MS after attaching.
        postDelayed(rotate, ROTATE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the self-reposting runnable from running on a detached view.
        removeCallbacks(rotate);
        super.onDetachedFromWindow();
    }
}
