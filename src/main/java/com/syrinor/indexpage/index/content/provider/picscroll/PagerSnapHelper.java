package com.syrinor.indexpage.index.content.provider.picscroll;

/**
 * Snaps the carousel to one item at a time, the centred one. With snapOnFling false a fling still
 * moves at most one item; autoCenter is kept for the card's own layout manager, which centres the
 * snapped item.
 */
public class PagerSnapHelper extends androidx.recyclerview.widget.PagerSnapHelper {
    public final boolean autoCenter;
    public final boolean snapOnFling;

    public PagerSnapHelper(boolean autoCenter, boolean snapOnFling) {
        this.autoCenter = autoCenter;
        this.snapOnFling = snapOnFling;
    }
}
