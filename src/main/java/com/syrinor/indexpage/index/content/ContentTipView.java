/*
 * Overlays a loading animation, an error panel with a retry button and an empty-state panel on a
 * separate content view, and setState shows one of the four. Each constructor builds the three
 * overlays through initViews and adds them as children in the order loading, error, empty. The
 * content view is never added here: it is only held by reference and its visibility is toggled.
 * setState plays the Lottie animation only while loading and cancels it in every other state. The
 * retry button calls whatever OnReloadClickListener is set when it is clicked, between the
 * EventCollector before and after hooks.
 */
package com.syrinor.indexpage.index.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.syrinor.indexpage.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.ui.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContentTipView extends FrameLayout {

    /**
     * setState toggles this view's visibility, but it is not a child of this layout. Only the
     * two-argument constructor assigns it, so views built by the other constructors ignore
     * setState until a caller sets this field.
     */
    public View contentView;

    public LottieAnimationView loadingView;

    public View errorView;

    public View emptyView;

    public ContentTipView(@NonNull Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        initViews(context);
    }

    /**
     * Adds the overlays in this order, so if more than one is visible the empty panel draws on
     * top, then the error panel, then loading. No visibility is set here, so all three start
     * visible until the first setState call.
     */
    public final void initViews(Context context) {
        loadingView = createLoadingView(context);
        errorView = createErrorView(context);
        emptyView = createEmptyView(context);

        addView(loadingView);
        addView(errorView);
        addView(emptyView);
    }

    /**
     * Full-size column holding a 160dp image, centred horizontally and 70dp from the top, with a
     * message below it.
     */
    public final View createEmptyView(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));


        View imageView = new View(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(160), DensityUtils.dpToPx(160));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.setMargins(0, DensityUtils.dpToPx(70), 0, 0);
        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundResource(R.drawable.syrinor_index_list_empty);

        TextView tipTextView = new TextView(context);
        LinearLayout.LayoutParams tipTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipTextParams.setMargins(0, DensityUtils.dpToPx(19), 0, 0);
        tipTextView.setLayoutParams(tipTextParams);
        tipTextView.setTextColor(context.getResources().getColor(R.color.black40));
        tipTextView.setTextSize(14);
        tipTextView.setText("还没有找到相关内容");


        container.addView(imageView);
        container.addView(tipTextView);
        return container;
    }

    /**
     * Uses the same column layout as the empty panel, plus a bordered 160x38dp retry button placed
     * 31dp below the message.
     */
    public final View createErrorView(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));


        View imageView = new View(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(160), DensityUtils.dpToPx(160));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.setMargins(0, DensityUtils.dpToPx(70), 0, 0);
        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundResource(R.drawable.syrinor_index_list_error);

        TextView tipTextView = new TextView(context);
        LinearLayout.LayoutParams tipTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipTextParams.setMargins(0, DensityUtils.dpToPx(19), 0, 0);
        tipTextView.setLayoutParams(tipTextParams);
        tipTextView.setTextColor(context.getResources().getColor(R.color.black40));
        tipTextView.setTextSize(14);
        tipTextView.setText("网络请求失败，请检查您的网络设置");

        TextView retryButton = new TextView(context);

        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(160), DensityUtils.dpToPx(38));
        retryParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryParams.setMargins(0, DensityUtils.dpToPx(31), 0, 0);
        retryButton.setLayoutParams(retryParams);
        retryButton.setTextColor(context.getResources().getColor(R.color.syrinor_index_color_fff64c37));
        retryButton.setTextSize(14);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setText("点击重试");
        retryButton.setBackgroundResource(R.drawable.syrinor_index_shape_stroke_1_fff64c37);

        // The listener field is read on each click, not captured here, so
        // setOnReloadBtnClickListener can be called after the view is built. With no listener set,
        // the click still passes through the EventCollector hooks but triggers nothing.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (reloadListener != null) {
                    reloadListener.onReloadClick();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        container.addView(imageView);
        container.addView(tipTextView);
        container.addView(retryButton);
        return container;
    }


    /**
     * Fills the layout and, once played, loops the asset animation with no end. CENTER_INSIDE
     * shrinks the animation only when the view is smaller than it and never scales it up.
     */
    public final LottieAnimationView createLoadingView(Context context) {
        LottieAnimationView animationView = new LottieAnimationView(context);
        animationView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        animationView.setAnimation("mainpage_loading_data.json");
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return animationView;
    }


    /**
     * Shows the overlay that matches state and hides the others with GONE. The content view is
     * visible only for STATE_NONE; otherwise it is INVISIBLE, so it keeps its layout space. If any
     * of the four views is null, the method returns with no change. Example: setState(STATE_ERROR)
     * leaves errorView visible, loadingView and emptyView gone and contentView invisible, and it
     * cancels a running animation. An int outside TipState hides all three overlays and makes the
     * content invisible.
     */
    public void setState(@TipState int state) {
        if (contentView == null || loadingView == null || emptyView == null || errorView == null) {
            return;
        }

        loadingView.setVisibility(state == TipState.STATE_LOADING ? VISIBLE : GONE);
        errorView.setVisibility(state == TipState.STATE_ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(state == TipState.STATE_EMPTY ? VISIBLE : GONE);
        contentView.setVisibility(state == TipState.STATE_NONE ? VISIBLE : INVISIBLE);

        // The isAnimating checks keep repeated STATE_LOADING calls from restarting a running
        // animation, and they skip the cancel when the animation is already stopped.
        if (state == TipState.STATE_LOADING) {
            if (!loadingView.isAnimating()) {
                loadingView.playAnimation();
            }
        } else {
            if (loadingView.isAnimating()) {
                loadingView.cancelAnimation();
            }
        }
    }


    /**
     * Used from code or layout inflation; contentView stays null with this constructor.
     */
    public ContentTipView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ContentTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContentTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Retained only in source, so it leaves nothing at runtime. Its constants are the values
     * setState compares against, and STATE_NONE means the content is shown with no overlay.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipState {
        int STATE_NONE = -1;
        int STATE_LOADING = 0;
        int STATE_ERROR = 1;
        int STATE_EMPTY = 2;
    }


    public interface OnReloadClickListener {
        void onReloadClick();
    }

    /**
     * Read by the retry button at click time; it may stay null.
     */
    public OnReloadClickListener reloadListener;

    public void setOnReloadBtnClickListener(OnReloadClickListener listener) {
        this.reloadListener = listener;
    }
}
