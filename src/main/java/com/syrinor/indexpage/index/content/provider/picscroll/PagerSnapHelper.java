package com.syrinor.indexpage.index.content.provider.picscroll;

/**
 * Snaps the PIC_SCROLL carousel to one item at a time, centred (androidx's pager snapping). The
 * two flags its caller passes are kept as given; the snapping does not depend on them.
 */
public class PagerSnapHelper extends androidx.recyclerview.widget.PagerSnapHelper {
    public final boolean autoCenter;
    public final boolean snapOnFling;

    public PagerSnapHelper(boolean autoCenter, boolean snapOnFling) {
        this.autoCenter = autoCenter;
        this.snapOnFling = snapOnFling;
    }
}
