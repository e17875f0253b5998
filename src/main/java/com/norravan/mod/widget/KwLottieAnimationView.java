/*
 * Lottie view whose isShown depends only on its own visibility flag, not on ancestors, and which
 * drops any exception thrown while setting a composition.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

public class KwLottieAnimationView extends LottieAnimationView {

    public KwLottieAnimationView(Context context) {
        super(context);
    }

    public KwLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isShown() {
        // Ancestors' visibility and attachment are not consulted; only this view's flag counts.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        // A composition that throws is dropped here, so the error never reaches the caller.
        try {
            super.setComposition(composition);
        } catch (Exception ignored) {
        }
    }
}
