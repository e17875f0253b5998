/*
 * Maps a style number to a freshly built ImageLoadOptions. Styles 2, 9, 10 and 11 each use one
 * drawable for both placeholder and error. Styles 2 and 10 add circular rounding through noResize,
 * and style 11 adds a corner radius of DensityUtils.dpToPx(8.0F). Every other value returns null,
 * including the declared STYLE_1 and STYLE_3 to STYLE_8. A new object is built on each call, so a
 * caller can edit the result's public fields without affecting other callers.
 */
package imageloader;

import com.example.basemodule.R;

import app.ui.DensityUtils;

/**
 * 预设样式工厂
 */
public class PlaceholderFactory {
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;
    public static final int STYLE_7 = 7;
    public static final int STYLE_8 = 8;
    public static final int STYLE_9 = 9;
    public static final int STYLE_10 = 10;
    public static final int STYLE_11 = 11;

    public static ImageLoadOptions createDisplayOptions(int style) {
        switch (style) {
            // The people drawable, where the other cases use the album drawable.
            case STYLE_2:
                return new ImageLoadOptions
                        .ImageOptionsBuilder()
                        .setPlaceholderRes(R.drawable.syrinor_base_default_people)
                        .setErrorRes(R.drawable.syrinor_base_default_people)
                        .noResize()
                        .build();
            case STYLE_9:
                return new ImageLoadOptions
                        .ImageOptionsBuilder()
                        .setPlaceholderRes(R.drawable.default_album)
                        .setErrorRes(R.drawable.default_album)
                        .build();
            case STYLE_10:
                return new ImageLoadOptions
                        .ImageOptionsBuilder()
                        .setPlaceholderRes(R.drawable.default_album)
                        .setErrorRes(R.drawable.default_album)
                        .noResize()
                        .build();
            case STYLE_11:
                return new ImageLoadOptions
                        .ImageOptionsBuilder()
                        .setPlaceholderRes(R.drawable.default_album)
                        .setErrorRes(R.drawable.default_album)
                        .setRoundRadius(DensityUtils.dpToPx(8.0F))
                        .build();
            // Callers must handle null here.
            default:
                return null;
        }
    }
}
