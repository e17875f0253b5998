/*
 * AppBarLayout behavior that stops the app bar from taking drags and nested scrolls once it is
 * fully collapsed and the content PullToRefreshRecyclerView reports mode 1. The bar counts as
 * collapsed when the absolute offset equals the total scroll range. Touches inside the sticky
 * root's visible bounds still get the default handling.
 */
package com.mironor.album.detail.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.norravan.mod.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.mironor.album.R;

import bridge2.Log2;

public class DetailAppBarBehavior extends AppBarLayout.Behavior  {

    public Rect visibleRect;
    /**
     * Created lazily and reused for every intercept, so no Rect is allocated per touch event.
     */
    public final Rect getVisibleRect() {
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        return visibleRect;
    }

    public DetailAppBarBehavior() {
        super();
    }

    public DetailAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout abl, MotionEvent ev) {
        Log2.d("DetailAppBarBehavior","onInterceptTouchEvent");
        // For example, a scroll range of 300 and an offset of -300 count as collapsed; any other
        // offset skips the special handling.
        if(Math.abs(getTopAndBottomOffset())==abl.getTotalScrollRange()){
            // The sticky root must be present in parent; unlike the recycler view, it is not
            // null-checked.
            parent.findViewById(R.id.detail_page_sticky_root).getGlobalVisibleRect(getVisibleRect());
            // Touches strictly between the sticky root's top and bottom fall through to the
            // default intercept.
            if (ev.getY() < getVisibleRect().bottom && ev.getY() > getVisibleRect().top) {
                return super.onInterceptTouchEvent(parent, abl, ev);
            }
            PullToRefreshRecyclerView recyclerView =  parent.findViewById(R.id.content_recycler_view);
             if(recyclerView!=null && recyclerView.getMode()== 1)
                 return false;
        }
        return super.onInterceptTouchEvent(parent, abl, ev);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Log2.d("DetailAppBarBehavior","onStartNestedScroll");
        // Uses the same collapsed and mode test as the touch path. Returning false keeps the app
        // bar out of this nested scroll.
        if(Math.abs(getTopAndBottomOffset())==child.getTotalScrollRange()){
            PullToRefreshRecyclerView recyclerView =  parent.findViewById(R.id.content_recycler_view);
            if(recyclerView!=null && recyclerView.getMode()== 1)
                return false;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
