package guide;

import android.widget.ImageView;

/**
 * One page of the first-launch guide (the guide layout's binding variable): its background, its
 * title image, whether it is the last page (the swipe tip is gone there) and whether it gets a
 * shade over the background (small screens, where the title overlaps the picture).
 */
public class ItemInfo {
    public static final int OPAQUE = 255;

    private final int bgResId;
    private final int iconResId;
    private final boolean last;
    private final boolean smallScreen;

    public ItemInfo(int bgResId, int iconResId, boolean last, boolean smallScreen) {
        this.bgResId = bgResId;
        this.iconResId = iconResId;
        this.last = last;
        this.smallScreen = smallScreen;
    }

    public int getBgResId() {
        return bgResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getBgAlpha() {
        return OPAQUE;
    }

    /** The layout shows the tip when this is true. */
    public boolean isTipHidden() {
        return !last;
    }

    public boolean isTipGone() {
        return last;
    }

    public boolean hasMaskShadow() {
        return smallScreen;
    }

    public static void applyBgImage(ImageView view, int alpha, boolean tipGone) {
        view.setImageAlpha(alpha);
    }
}
