package app.picker;

import com.lordaren.toolsmodule.selector.chooseimage.PhotoInfo;

/** Decides whether a picked photo is taken. */
public interface PhotoFilter {
    boolean accept(PhotoInfo info);
}
