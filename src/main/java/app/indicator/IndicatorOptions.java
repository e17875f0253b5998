/*
 * Holds the settings for a tab indicator: colors, size, margin, corner radius, gravity, animation
 * duration, smooth scrolling and two interpolators. Values are set through chained setters on the
 * nested Builder, and build() copies them into a new options object. The resulting fields are
 * public and can still be changed after construction.
 */
package app.indicator;

import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IndicatorOptions {

    /**
     * Marker annotation with source retention and no members, so it is dropped at compile time and
     * cannot be read by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
    }

    public static final int STYLE_LINE = 1;
    public static final int STYLE_BLOCK = 2;
    public static final int STYLE_TRIANGLE = 3;

    public int selectedColor;//选中颜色
    public int normalColor;//普通颜色
    public Interpolator indicatorInterpolator;//动画效果
    public Interpolator scrollInterpolator;//滚动;
    public int indicatorHeight;//高度
    public int indicatorWidth;//宽度
    public int indicatorMargin;
    public int cornerRadius;//圆角
    public int roundRadius;
    public int gravity;//顶部或者底部
    public int duration;//时长
    public boolean smoothScroll;


    /**
     * Copies each builder value through the builder's static getters; any value the builder never
     * set arrives as Java's default (0 or false), except gravity, which the builder starts at
     * Gravity.BOTTOM.
     */
    public IndicatorOptions(Builder builder) {
        selectedColor = Builder.getSelectedColor(builder);
        normalColor = Builder.getNormalColor(builder);
        indicatorHeight = Builder.getIndicatorHeight(builder);
        indicatorWidth = Builder.getIndicatorWidth(builder);
        indicatorMargin = Builder.getIndicatorMargin(builder);
        cornerRadius = Builder.getCornerRadius(builder);
        duration = Builder.getDuration(builder);
        smoothScroll = Builder.isSmoothScroll(builder);
        gravity = Builder.getGravity(builder);
        // A null interpolator from the builder is replaced by a new LinearInterpolator, so neither
        // interpolator field is null right after construction; the getter is called twice, which
        // only reads the same field again.
        indicatorInterpolator = Builder.getIndicatorInterpolator(builder) == null ? new LinearInterpolator() : Builder.getIndicatorInterpolator(builder);
        scrollInterpolator = Builder.getScrollInterpolator(builder) == null ? new LinearInterpolator() : Builder.getScrollInterpolator(builder);


    }

    /**
     * Mutable builder whose setters each store one value and return the same builder, so calls
     * chain, e.g. new Builder().setIndicatorHeight(4).setDuration(300).build().
     */
    public static final class Builder {
        public int selectedColor;
        public int normalColor;
        public int indicatorHeight;
        public int indicatorWidth;
        public int indicatorMargin;
        public int cornerRadius;
        public int duration;
        /**
         * Bottom is the default placement; every other field starts at 0, false or null until its
         * setter runs.
         */
        public int gravity = Gravity.BOTTOM;
        public boolean smoothScroll;
        public Interpolator indicatorInterpolator;
        public Interpolator scrollInterpolator;

        public Builder() {

        }

        /**
         * The static getters take the builder as an argument and only read its public fields; the
         * options constructor uses them to copy values.
         */
        public static int getSelectedColor(Builder builder) {
            return builder.selectedColor;
        }

        public static int getNormalColor(Builder builder) {
            return builder.normalColor;
        }

        public static Interpolator getScrollInterpolator(Builder builder) {
            return builder.scrollInterpolator;
        }

        public static int getIndicatorHeight(Builder builder) {
            return builder.indicatorHeight;
        }

        public static int getIndicatorWidth(Builder builder) {
            return builder.indicatorWidth;
        }

        public static int getIndicatorMargin(Builder builder) {
            return builder.indicatorMargin;
        }

        public static int getCornerRadius(Builder builder) {
            return builder.cornerRadius;
        }

        public static int getGravity(Builder builder) {
            return builder.gravity;
        }

        public static int getDuration(Builder builder) {
            return builder.duration;
        }

        public static boolean isSmoothScroll(Builder builder) {
            return builder.smoothScroll;
        }

        public static Interpolator getIndicatorInterpolator(Builder builder) {
            return builder.indicatorInterpolator;
        }


        /**
         * Each call makes a new options object from the builder's current values, so one builder
         * can produce several option sets; interpolator objects set on the builder are shared by
         * reference between them.
         */
        public IndicatorOptions build() {
            return new IndicatorOptions(this);
        }

        public Builder setScrollInterpolator(Interpolator interpolator) {
            this.scrollInterpolator = interpolator;
            return this;
        }

        public Builder setGravity(int val) {
            gravity = val;
            return this;
        }


        public Builder setIndicatorWidth(int val) {
            indicatorWidth = val;
            return this;
        }


        public Builder setIndicatorHeight(int val) {
            indicatorHeight = val;
            return this;
        }

        public Builder setSelectedColor(int val) {
            selectedColor = val;
            return this;
        }


        public Builder setIndicatorMargin(int val) {
            indicatorMargin = val;
            return this;
        }

        public Builder setCornerRadius(int val) {
            cornerRadius = val;
            return this;
        }

        public Builder setIndicatorInterpolator(Interpolator val) {
            indicatorInterpolator = val;
            return this;
        }

        public Builder setNormalColor(int val) {
            normalColor = val;
            return this;
        }

        public Builder setSmoothScroll(boolean val) {
            smoothScroll = val;
            return this;
        }

        public Builder setDuration(int val) {
            duration = val;
            return this;
        }
    }
}
