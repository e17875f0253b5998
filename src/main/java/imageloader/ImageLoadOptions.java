/*
 * Collects display settings for loading an image with Fresco's drawee types. ImageOptionsBuilder
 * starts from defaults: fade off, cache on, not circular, fade duration 200, icon_default_album as
 * both placeholder and error, and scale type CENTER. Each setter overwrites one field and returns
 * the builder for chaining. build() then copies every builder field into a new ImageLoadOptions
 * through the builder's static getters. Seven setters all write the single roundingParams field,
 * so whichever runs last decides the rounding.
 */
package imageloader;

import android.content.res.Resources;
import com.facebook.imagepipeline.request.Postprocessor;
import android.graphics.drawable.Drawable;

import com.example.basemodule.R;

import app.support.AppHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Fields are public and non-final, so any code holding an instance can still change them after
 * build().
 */
public class ImageLoadOptions {

    public boolean fadeEnabled;
    public int fadeDuration;

    public boolean cacheEnabled;

    /**
     * Null unless the builder's matching setLoadingRes, setEmptyRes or setFallbackRes was called;
     * only placeholder and errorDrawable have non-null defaults.
     */
    public Drawable loadingDrawable;
    public Drawable emptyDrawable;
    public Drawable placeholder;
    public Drawable errorDrawable;
    public Drawable fallbackDrawable;

    public ScalingUtils.ScaleType scaleType;
    /**
     * Null unless a rounding setter ran on the builder, because the builder constructor leaves it
     * unset.
     */
    public RoundingParams roundingParams;


    /**
     * Independent of roundingParams: setCircle only flips this flag, and noResize sets circular
     * rounding without touching it.
     */
    public boolean circle;
    /**
     * Holds the scale type passed to setErrorImage, while transformation2 holds the one passed to
     * setPlaceholderImage. Both stay null if those setters are never used, and neither changes
     * scaleType.
     */
    public ScalingUtils.ScaleType transformation;
    public ScalingUtils.ScaleType transformation2;
    public Drawable pressedDrawable;
    /**
     * Filled only by setDecodeOptions and kept apart from postprocessor; the constructor never
     * copies anything into postprocessor.
     */
    public Postprocessor decodeOptions;
    /** Applied to the decoded image (e.g. a blur); set on the options after build(). */
    public Postprocessor postprocessor;
    /**
     * aspectRatio, cornerRadius and borderWidth all start at 0. cornerRadius and borderWidth are
     * plain ints that do not alter roundingParams; only setRoundRadius and setRoundRadii put a
     * radius there.
     */
    public float aspectRatio;
    public int cornerRadius;
    public int borderWidth;

    /**
     * Takes a snapshot of the builder's current values. Later setter calls on the same builder do
     * not reach this object. Drawables, RoundingParams and Postprocessors are assigned by
     * reference, though, so mutating one of those objects is seen through both.
     */
    public ImageLoadOptions(ImageOptionsBuilder builder) {
        this.fadeEnabled = builder.getFadeEnabled(builder);
        this.cacheEnabled = builder.getCacheEnabled(builder);
        this.circle = builder.getCircle(builder);
        this.fadeDuration = builder.getFadeDuration(builder);
        this.cornerRadius = builder.getCornerRadius(builder);
        this.borderWidth = builder.getBorderWidth(builder);
        this.aspectRatio = builder.getAspectRatio(builder);

        this.placeholder = builder.getPlaceholder(builder);
        this.errorDrawable = builder.getError(builder);
        this.fallbackDrawable = builder.getFallback(builder);
        this.loadingDrawable = builder.getLoadingDrawable(builder);
        this.pressedDrawable = builder.getPressedDrawable(builder);
        this.emptyDrawable = builder.getEmptyDrawable(builder);

        this.scaleType = builder.getScaleType(builder);
        this.transformation = builder.getTransformation(builder);
        this.transformation2 = builder.getTransformation2(builder);
        this.decodeOptions = builder.getDecodeOptions(builder);
        this.roundingParams = builder.getRoundingParams(builder);
    }

    /**
     * Its fields are public, so they can be assigned directly as well as through the setters.
     * build() reads whatever they hold at that moment.
     */
    public static final class ImageOptionsBuilder {
        public boolean fadeEnabled;
        public boolean cacheEnabled;
        public boolean circle;
        public int fadeDuration;
        public int cornerRadius;
        public int borderWidth;
        public float aspectRatio;
        public Resources resources;
        public Drawable placeholderDrawable;
        public Drawable errorDrawable;
        public Drawable fallbackDrawable;
        public Drawable loadingDrawable;
        public Drawable pressedDrawable;
        public Drawable emptyDrawable;
        public ScalingUtils.ScaleType transformation;
        public ScalingUtils.ScaleType transformation2;
        public Postprocessor decodeOptions;
        public RoundingParams roundingParams;
        public ScalingUtils.ScaleType scaleType;

        /**
         * Calls getResources() on AppHolder.getAppContext() at once, so a builder can only be
         * created once that context is available. The resources are kept for every later *Res
         * setter.
         */
        public ImageOptionsBuilder() {
            resources = AppHolder.getAppContext().getResources();
            fadeEnabled = ImageConstants.DEFAULT_FADE_ENABLED;  // 默认不开启动画
            cacheEnabled = ImageConstants.DEFAULT_CACHE_ENABLED;
            circle = ImageConstants.DEFAULT_CIRCLE;

            fadeDuration = 200; // 默认动画时长
            cornerRadius = 0;  // 默认圆角半径
            borderWidth = 0;

            aspectRatio = 0;

            // Two separate getDrawable calls resolve the same resource, so the placeholder and
            // error drawables start as distinct objects. Replace them with
            // setPlaceholderRes/setPlaceholder and setErrorRes/setError.
            placeholderDrawable = resources.getDrawable(R.drawable.icon_default_album);
            errorDrawable = resources.getDrawable(R.drawable.icon_default_album);

            scaleType = ImageConstants.DEFAULT_SCALE_TYPE;
        }

        /**
         * Resolves the icon immediately and records the scale type in transformation2, leaving the
         * main scaleType unchanged.
         */
        public ImageOptionsBuilder setPlaceholderImage(int icon, ScalingUtils.ScaleType scaleType) {
            placeholderDrawable = resources.getDrawable(icon);
            this.transformation2 = scaleType;
            return this;
        }

        /**
         * Same as setPlaceholderImage, but the scale type goes to transformation instead.
         */
        public ImageOptionsBuilder setErrorImage(int icon, ScalingUtils.ScaleType scaleType) {
            errorDrawable = resources.getDrawable(icon);
            this.transformation = scaleType;
            return this;
        }

        /**
         * The getters are static and take the builder explicitly; the ImageLoadOptions constructor
         * is their caller.
         */
        public static boolean getFadeEnabled(ImageOptionsBuilder builder) {
            return builder.fadeEnabled;
        }

        public static boolean getCacheEnabled(ImageOptionsBuilder builder) {
            return builder.cacheEnabled;
        }

        public static Drawable getLoadingDrawable(ImageOptionsBuilder builder) {
            return builder.loadingDrawable;
        }

        public static Drawable getPressedDrawable(ImageOptionsBuilder builder) {
            return builder.pressedDrawable;
        }

        public static Drawable getEmptyDrawable(ImageOptionsBuilder builder) {
            return builder.emptyDrawable;
        }

        public static ScalingUtils.ScaleType getScaleType(ImageOptionsBuilder builder) {
            return builder.scaleType;
        }

        public static ScalingUtils.ScaleType getTransformation(ImageOptionsBuilder builder) {
            return builder.transformation;
        }

        public static ScalingUtils.ScaleType getTransformation2(ImageOptionsBuilder builder) {
            return builder.transformation2;
        }

        public static Postprocessor getDecodeOptions(ImageOptionsBuilder builder) {
            return builder.decodeOptions;
        }

        public static RoundingParams getRoundingParams(ImageOptionsBuilder builder) {
            return builder.roundingParams;
        }

        public static boolean getCircle(ImageOptionsBuilder builder) {
            return builder.circle;
        }

        public static int getFadeDuration(ImageOptionsBuilder builder) {
            return builder.fadeDuration;
        }

        public static int getCornerRadius(ImageOptionsBuilder builder) {
            return builder.cornerRadius;
        }

        public static int getBorderWidth(ImageOptionsBuilder builder) {
            return builder.borderWidth;
        }

        public static float getAspectRatio(ImageOptionsBuilder builder) {
            return builder.aspectRatio;
        }

        public static Drawable getPlaceholder(ImageOptionsBuilder builder) {
            return builder.placeholderDrawable;
        }

        public static Drawable getError(ImageOptionsBuilder builder) {
            return builder.errorDrawable;
        }

        public static Drawable getFallback(ImageOptionsBuilder builder) {
            return builder.fallbackDrawable;
        }

        /**
         * 设置圆角
         */
        public ImageOptionsBuilder setRoundingParams(float topLeft, float topRight,
                                                     float bottomRight, float bottomLeft,
                                                     int oval, int pressedAlpha) {
            this.roundingParams = RoundingParams
                    .fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft)
                    .setBorder(pressedAlpha, oval);
            return this;
        }

        /**
         * 设置圆角
         */
        public ImageOptionsBuilder setCircleRounding(float borderWidth,
                                                     int borderColor, int pressedDrawable) {
            this.roundingParams = RoundingParams
                    .fromCornersRadius(borderWidth)
                    .setBorder(pressedDrawable, borderColor);
            return this;
        }


        /**
         * Stored unchecked: 0 remains the default, and negative or fractional values pass through
         * as given.
         */
        public ImageOptionsBuilder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }


        /**
         * Stored whether or not fading is on; setFadeEnabled is a separate call.
         */
        public ImageOptionsBuilder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        /**
         * Resource ids are resolved right away through the cached Resources, whereas
         * setPlaceholder stores the given Drawable as-is, null included.
         */
        public ImageOptionsBuilder setPlaceholderRes(int icon) {
            this.placeholderDrawable = resources.getDrawable(icon);
            return this;
        }

        public ImageOptionsBuilder setPlaceholder(Drawable placeholder) {
            this.placeholderDrawable = placeholder;
            return this;
        }

        public ImageOptionsBuilder setErrorRes(int icon) {
            errorDrawable = resources.getDrawable(icon);
            return this;
        }

        public ImageOptionsBuilder setError(Drawable drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        /**
         * Fallback has only this resource-id form; with no call it stays null.
         */
        public ImageOptionsBuilder setFallbackRes(int icon) {
            fallbackDrawable = resources.getDrawable(icon);
            return this;
        }

        public ImageOptionsBuilder setDecodeOptions(Postprocessor decodeOptions) {
            this.decodeOptions = decodeOptions;
            return this;
        }

        public ImageOptionsBuilder setEmptyRes(int icon) {
            emptyDrawable = resources.getDrawable(icon);
            return this;
        }

        public ImageOptionsBuilder setLoadingRes(int icon) {
            this.loadingDrawable = resources.getDrawable(icon);
            return this;
        }

        /**
         * 设置边框宽度
         */
        public ImageOptionsBuilder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * 设置圆角半径
         */
        public ImageOptionsBuilder setCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public ImageOptionsBuilder setPressedRes(int icon) {
            this.pressedDrawable = resources.getDrawable(icon);
            return this;
        }

        /**
         * 设置缩放类型
         */
        public ImageOptionsBuilder setScaleType(ScalingUtils.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * 设置是否显示为圆形
         */
        public ImageOptionsBuilder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        /**
         * 设置是否开启加载动画
         */
        public ImageOptionsBuilder setFadeEnabled(boolean fadeEnabled) {
            this.fadeEnabled = fadeEnabled;
            return this;
        }

        /**
         * 设置是否启用缓存
         */
        public ImageOptionsBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * Replaces any earlier rounding with RoundingParams.asCircle(), so the image is drawn as a
         * circle. PlaceholderFactory relies on this for its STYLE_2 and STYLE_10 options.
         */
        public ImageOptionsBuilder noResize() {
            this.roundingParams = RoundingParams
                    .asCircle();
            return this;
        }

        public ImageOptionsBuilder setResizeWidth(int width) {
            this.roundingParams = RoundingParams
                    .asCircle()
                    .setOverlayColor(width);
            return this;
        }

        public ImageOptionsBuilder setResize(int width, int height) {
            this.roundingParams = RoundingParams
                    .asCircle()
                    .setBorder(height, width);
            return this;
        }


        /**
         * Each call makes a new ImageLoadOptions from the current state, so one builder can be
         * adjusted and built again.
         */
        public ImageLoadOptions build() {
            return new ImageLoadOptions(this);
        }

        /**
         * 设置圆角半径
         */
        public ImageOptionsBuilder setRoundRadius(float radius) {
            // Puts the same radius on all four corners; setRoundRadius(24f), for example, gives
            // every corner 24. It discards circular or per-corner rounding set earlier.
            this.roundingParams = RoundingParams
                    .fromCornersRadius(radius);
            return this;
        }

        /**
         * 单独设置四个角的圆角
         *
         * @param topLeft     左上角圆角半径
         * @param topRight    右上角圆角半径
         * @param bottomLeft  左下角圆角半径
         * @param bottomRight 右下角圆角半径
         */
        public ImageOptionsBuilder setRoundRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            // Arguments run clockwise from the top-left corner: topLeft, topRight, bottomRight,
            // bottomLeft, which is the order fromCornersRadii receives them in.
            this.roundingParams = RoundingParams
                    .fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
            return this;
        }
    }
}
