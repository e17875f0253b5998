/*
 * Smoothly scrolls a RecyclerView laid out by ViewPagerLayoutManager to one page, given either its
 * position or one of its child views. scrollToView resolves the view's position and then delegates
 * to scrollToPage.
 */
package com.syrinor.indexpage.index.content.provider.picscroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PagerScrollUtils {

    public static void scrollToPage(RecyclerView feedContentView, ViewPagerLayoutManager layoutManager, int pos) {
        // The offset is applied along the manager's orientation only, and the other axis stays 0.
        int targetOffset = layoutManager.getOffsetToPosition(pos);
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            feedContentView.smoothScrollBy(0, targetOffset);
        } else {
            feedContentView.smoothScrollBy(targetOffset, 0);
        }
    }

    public static void scrollToView(RecyclerView feedContentView, View cv) {
        RecyclerView.LayoutManager lm = feedContentView.getLayoutManager();
        // With any other layout manager the call does nothing.
        if (!(lm instanceof ViewPagerLayoutManager)) {
            return;
        }

        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) lm;
        int targetPos = layoutManager.getLayoutPositionOfView(cv);
        scrollToPage(feedContentView, layoutManager, targetPos);
    }
}
