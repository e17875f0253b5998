/*
 * Operations a screen exposes for swipe-back: access to its layout, closing, turning swiping on or
 * off, and scrolling to finish.
 */
package ui.swipeback;

import com.norravan.mod.widget.swipeback.SwipeBackLayout;

public interface SwipeBackHost {
    public SwipeBackLayout getSwipeBackLayout();
    public void close();
    public void setSwipeBackEnable(boolean enable);
    public void scrollToFinishActivity();
}
