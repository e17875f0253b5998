/*
 * A tab whose title is an image loaded from a URL. loadImage adds a centered SimpleDraweeView,
 * imageSize dp square, then fetches the bitmap; on success it resizes that view's width to the
 * bitmap's aspect ratio and shows the bitmap. The TabItemView callbacks for selection, scrolling
 * and colors do nothing, so the tab looks the same whether or not it is selected.
 */
package com.syrinor.indexpage.index.ind;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import app.ui.DensityUtils;

import app.image.ImageLoader;

import imagecallback.ImageLoadCallback;

import app.indicator.TabItemView;

public class IndexTabImageTitleView extends RelativeLayout implements TabItemView {

    /**
     * Side length in dp of the initial square; onSuccess keeps the resulting pixel height.
     */
    public int imageSize = 22;

    public IndexTabImageTitleView(Context context) {
        super(context);
    }

    public IndexTabImageTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public IndexTabImageTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Returns the first child, which is the view added by the first loadImage call; before any
     * call, getChildAt returns null.
     */
    public SimpleDraweeView getImageView() {
        return (SimpleDraweeView) getChildAt(0);
    }

    public void loadImage(String iconPictureUrl) {
        SimpleDraweeView iconImageView = new SimpleDraweeView(getContext());
        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(DensityUtils.dpToPx(imageSize), DensityUtils.dpToPx(imageSize));
        // -1 equals RelativeLayout.TRUE, which turns the rule on.
        layoutParams.addRule(CENTER_IN_PARENT, -1);
        addView(iconImageView, layoutParams);
        ImageLoader.getLoader().fetchBitmap(iconPictureUrl, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Keep the height and scale the width to the bitmap's aspect ratio.
                float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                LayoutParams imageViewLayoutParams = (LayoutParams) getImageView().getLayoutParams();
                // Example: a height of 66px and a 120x40 bitmap give a ratio of 3 and a width of
                // 198px.
                imageViewLayoutParams.width = (int) (imageViewLayoutParams.height * ratio);
                imageViewLayoutParams.addRule(CENTER_IN_PARENT, -1);
                getImageView().setLayoutParams(imageViewLayoutParams);
                getImageView().setImageBitmap(bitmap);
            }

            // On failure the empty square view stays in place and still takes up imageSize dp.
            @Override
            public void onFailure(Throwable throwable) {

            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    @Override
    public void reset() {

    }

    @Override
    public void setTabRange(int index, int totalCount) {

    }

    @Override
    public void scrollIndicator(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void selectTab(int index, int totalCount) {

    }

    @Override
    public void updateIndicator(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void setNormalColorRid(int normalColorRid) {

    }

    @Override
    public void setSelectedColorRid(int selectedColorRid) {

    }

    /**
     * Top and bottom report 0, while left and right report the view's own bounds in its parent.
     */
    @Override
    public int getContentTop() {
        return 0;
    }

    @Override
    public int getContentLeft() {
        return getLeft();
    }

    @Override
    public int getContentBottom() {
        return 0;
    }

    @Override
    public int getContentRight() {
        return getRight();
    }
}
