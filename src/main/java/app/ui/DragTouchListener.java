/*
 * Lets a view be dragged by touch inside its parent, and reports short taps as clicks. On
 * ACTION_DOWN it caches the parent's size and the press position, and decides whether the press
 * falls in the drag zone. ACTION_MOVE shifts the view by the finger's delta through
 * moveViewWithinParent, which clamps it to the cached parent bounds. ACTION_UP tells a tap from a
 * drag. The fields carry state between the events of one gesture, so ACTION_DOWN must be handled
 * first.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class DragTouchListener implements View.OnTouchListener {

    public int[] parentLocation = new int[2];
    public int parentWidth;
    public int parentHeight;
    /**
     * Set on each press outside the drag zone, so that the later MOVE and UP events of that
     * gesture are refused as well.
     */
    public boolean touchIgnored;
    public float lastRawX;
    public float lastRawY;
    public float downRawX;
    public float downRawY;
    public DragListener listener;

    /**
     * Clamping uses the parent size cached on the last ACTION_DOWN; e.g. with a parent 1080 wide
     * and a view 200 wide at x 850, a move of 100 to the right would end at 1150, so x becomes
     * 880.
     */
    public final boolean moveViewWithinParent(View view,
                                              float moveXBy,
                                              float moveYBy) {
        float moveXTo = view.getX() + moveXBy;
        float moveYTo = view.getY() + moveYBy;
        // 左右越界调整
        if (moveXBy < 0) {
            if (view.getX() + moveXBy < 0) {
                moveXTo = 0;
            }
        } else {
            if (view.getX() + view.getWidth() + moveXBy > parentWidth) {
                moveXTo = parentWidth - view.getWidth();
            }
        }
        // 上下越界调整
        if (moveYBy < 0) {
            if (view.getY() + moveYBy < 0) {
                moveYTo = 0;
            }
        } else {
            if (view.getY() + view.getHeight() + moveYBy > parentHeight) {
                moveYTo = parentHeight - view.getHeight();
            }
        }

        view.setX(moveXTo);
        view.setY(moveYTo);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // 获取父 View 屏幕坐标与宽高
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    View parentView = (View) parent;

                    parentView.getLocationOnScreen(parentLocation);
                    parentWidth = parentView.getWidth();
                    parentHeight = parentView.getHeight();
                }

                // 按下的一刻，记录原点位置
                downRawX = event.getRawX();
                lastRawX = downRawX;
                downRawY = event.getRawY();
                lastRawY = downRawY;

                // 只处理顶部 100 像素或右侧 100 像素内的按下，其余忽略
                if (event.getY() > 100
                        && event.getX() < view.getWidth() - 100) {
                    touchIgnored = true;
                    // Returning false from ACTION_DOWN means the view does not take this gesture.
                    return false;
                }
                touchIgnored = false;
                break;

            case MotionEvent.ACTION_MOVE:

                if (touchIgnored) {
                    return false;
                }

                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Deltas use raw screen coordinates, which do not shift when the view itself
                // moves, unlike event.getX().
                float moveXBy = rawX - lastRawX;
                float moveYBy = rawY - lastRawY;

                moveViewWithinParent(view, moveXBy, moveYBy);
                // 移动中，记录上次位置
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:

                if (touchIgnored) {
                    return false;
                }

                // 移动距离很小时视为点击
                if (Math.abs(event.getRawX() - downRawX) < DensityUtils.dpToPx(5) &&
                        Math.abs(event.getRawY() - downRawY) < DensityUtils.dpToPx(5)) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                // performClick runs on every accepted release, drags included, while
                // listener.onClick fires only within the 5 dp tolerance.
                view.performClick();
                break;
            default:
                break;
        }
        return true;
    }

    public DragListener getListener() {
        return listener;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public interface DragListener {
        void onPositionChanged(View view, int x, int y);
        void onClick(View view);
    }
}
