/*
 * Describes one image load for a target view: the source, sizing, placeholder, corner rounding,
 * cache policy and flags. Callers fill a Builder that starts from one of three constructors
 * sharing the same defaults, and build() copies the values into an ImageRequest whose getters the
 * loader reads. Sizes given through targetWidthPx or targetWidthDp are converted to pixels with
 * the view's display metrics, so they rely on the view each constructor stores.
 */
package app.image3;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class ImageRequest {
    public int targetWidth;
    public int targetHeight;
    public int placeholderRes;
    public int radius;
    public boolean circle;
    public boolean skipCache;
    public boolean fadeIn;
    public boolean useAnimation;
    public String url;
    public View view;
    public DiskCacheStrategy cacheStrategy;
    public Size size;
    public ProgressListener progressListener;

    public int maxSize;
    public Uri uri;

    /**
     * Zero and negative values both count as no rounding.
     */
    public boolean hasRadius(){
        return radius > 0;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public DiskCacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getRadius() {
        return radius;
    }

    public Size getSize() {
        return size;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Each constructor sets placeholderRes, targetWidth and targetHeight to -1 and radius to 15,
     * leaves fade, animation, cache skipping and circle off, and uses DiskCacheStrategy.DEFAULT.
     */
    public static final class Builder {
        public String url;
        public View view;
        public Uri uri;
        public int targetWidth;
        @Dimension
        public int circleRadius;
        @DrawableRes
        public int placeholderRes;
        public Size size;
        public boolean fadeIn;
        public int targetHeight;
        public boolean useAnimation;
        public boolean skipCache;
        public DiskCacheStrategy cacheStrategy;
        public int radius;
        public boolean circle;

        public ProgressListener progressListener;


        public Builder(@NonNull View view, @NonNull int drawable) {
            this.placeholderRes = -1;
            this.targetWidth = -1;
            this.targetHeight = -1;
            this.fadeIn = false;
            this.useAnimation = false;
            this.skipCache = false;
            this.cacheStrategy = DiskCacheStrategy.DEFAULT;
            this.radius = 15;
            this.circleRadius = 0;
            this.circle = false;
            this.targetWidth = drawable;
            this.view = view;
        }

        /**
         * Request by URL string; uri stays null.
         */
        public Builder(@NonNull View view, @NonNull String url) {
            this.placeholderRes = -1;
            this.targetWidth = -1;
            this.targetHeight = -1;
            this.fadeIn = false;
            this.useAnimation = false;
            this.skipCache = false;
            this.cacheStrategy = DiskCacheStrategy.DEFAULT;
            this.radius = 15;
            this.circleRadius = 0;
            this.circle = false;
            this.url = url;
            this.view = view;
        }

        /**
         * Request by Uri; url stays null.
         */
        public Builder(@NonNull View view, @NonNull Uri uri) {
            this.placeholderRes = -1;
            this.targetWidth = -1;
            this.targetHeight = -1;
            this.fadeIn = false;
            this.useAnimation = false;
            this.skipCache = false;
            this.cacheStrategy = DiskCacheStrategy.DEFAULT;
            this.radius = 15;
            this.circleRadius = 0;
            this.circle = false;
            this.uri = uri;
            this.view = view;
        }

        /**
         * Static accessors that the ImageRequest constructor reads.
         */
        public static boolean isFadeIn(Builder builder) {
            return builder.fadeIn;
        }

        public static int getTargetHeight(Builder builder) {
            return builder.targetHeight;
        }

        public static boolean isCircle(Builder builder) {
            return builder.circle;
        }

        public static int getRadius(Builder builder) {
            return builder.radius;
        }

        public static int getCircleRadius(Builder builder) {
            return builder.circleRadius;
        }

        public static ProgressListener getProgressListener(Builder builder) {
            return builder.progressListener;
        }

        public static Uri getUri(Builder builder) {
            return builder.uri;
        }

        public static int getPlaceholderRes(Builder builder) {
            return builder.placeholderRes;
        }

        public static Size getSize(Builder builder) {
            return builder.size;
        }

        public static boolean isUseAnimation(Builder builder) {
            return builder.useAnimation;
        }

        public static DiskCacheStrategy getCacheStrategy(Builder builder) {
            return builder.cacheStrategy;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static int getTargetWidth(Builder builder) {
            return builder.targetWidth;
        }

        public static View getView(Builder builder) {
            return builder.view;
        }

        public static boolean isSkipCache(Builder builder) {
            return builder.skipCache;
        }

        public Builder placeholder(@DrawableRes int res) {
            this.placeholderRes = res;
            return this;
        }

        public Builder progress(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public Builder error(@DrawableRes int res) {
            this.targetHeight = res;
            return this;
        }

        public Builder fade(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        /**
         * Wraps both values in a Size; without this call size stays null.
         */
        public Builder size(int width, int height) {
            this.size = new Size(width, height);
            return this;
        }

        public Builder animate(boolean animate) {
            this.useAnimation = animate;
            return this;
        }

        public Builder skipCacheEnabled(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        public Builder strategy(DiskCacheStrategy strategy) {
            this.cacheStrategy = strategy;
            return this;
        }


        /**
         * The IntRange annotation is only a lint hint; negative values are stored unchanged.
         */
        public Builder radiusValue(@IntRange(from = 0) int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * One-way switch: it only ever sets circle to true.
         */
        public Builder circleEnabled() {
            this.circle = true;
            return this;
        }

        /**
         * A pixel unit passes through applyDimension unchanged, so 24 px stores 24 after the cast
         * to int.
         */
        public Builder targetWidthPx( @Dimension(unit = Dimension.PX)  int px){
            this.circleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, view.getContext().getApplicationContext().getResources().getDisplayMetrics());
            return this;
        }

        /**
         * Multiplies by the screen density and truncates toward zero: 10 dp at density 2.75 gives
         * 27.5, stored as 27.
         */
        public Builder targetWidthDp( @Dimension(unit = Dimension.DP)  int dp){
            this.circleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getContext().getApplicationContext().getResources().getDisplayMetrics());
            return this;
        }

        /**
         * Produces a request from the builder's current values; the builder can be changed and
         * built again.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }

    public boolean isCircle() {
        return this.circle;
    }

    /**
     * Only names a cache policy; how each constant is applied is left to the loader.
     */
    public static enum DiskCacheStrategy {
        All,
        NONE,
        SOURCE,
        RESULT,
        DEFAULT;

        private DiskCacheStrategy() {
        }
    }

    /**
     * Fills the request from the builder through its static accessors; this request is what
     * ImageManager.submit hands to the loader's display method.
     */
    public ImageRequest(ImageRequest.Builder builder) {
        this.fadeIn = Builder.isFadeIn(builder);
        this.targetWidth = Builder.getTargetHeight(builder);
        this.targetHeight = Builder.getPlaceholderRes(builder);
        this.size = Builder.getSize(builder);
        this.useAnimation = Builder.isUseAnimation(builder);
        this.cacheStrategy = Builder.getCacheStrategy(builder);
        this.url = Builder.getUrl(builder);
        this.placeholderRes = Builder.getTargetWidth(builder);
        this.view = Builder.getView(builder);
        this.skipCache = Builder.isSkipCache(builder);
        this.circle = Builder.isCircle(builder);
        this.maxSize = Builder.getRadius(builder);
        this.radius = Builder.getCircleRadius(builder);
        this.progressListener = Builder.getProgressListener(builder);
        this.uri = Builder.getUri(builder);
    }

    public String getUrl() {
        return url;
    }

    public View getView() {
        return view;
    }


    public boolean isUseAnimation() {
        return useAnimation;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    /**
     * Plain width and height holder created by Builder.size.
     */
    public static final class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
