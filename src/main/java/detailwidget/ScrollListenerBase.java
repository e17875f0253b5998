/*
 * Converts app bar offsets into a state, an absolute offset and a 0-to-1 progress, and passes them
 * to subclasses.
 */
package detailwidget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns app bar offsets into a collapse progress: state 1 collapsed, 2 expanded, 0 between.
 */
public abstract class ScrollListenerBase implements AppBarLayout.OnOffsetChangedListener {

    public abstract void onScrolled(int state, int offset, float progress);

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        int offset = Math.abs(verticalOffset);
        float progress = range == 0 ? 0f : offset * 1f / range;
        // With a range of 300, offset 0 gives state 2, offset 300 gives state 1, and offset 150
        // gives state 0 at progress 0.5.
        int state = offset == 0 ? 2 : offset >= range ? 1 : 0;
        onScrolled(state, offset, progress);
    }
}
