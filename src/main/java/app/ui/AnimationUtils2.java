/*
 * Static helpers that fade views with ValueAnimator. Each one creates a 0-to-1 animator, sets
 * alpha from the animated fraction in an update listener, and starts it. All except fadeInView
 * return the animator so callers can cancel or chain it. Fade-outs end by making the view GONE
 * with its alpha restored to 1. fadeInView and crossFade first make their incoming view visible at
 * alpha 0.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class AnimationUtils2 {

  /**
   * Throws so that the static-only class cannot be instantiated, even though the constructor is
   * public.
   */
  public AnimationUtils2() {
    throw new IllegalStateException("Do not instance Utils!!");
  }

  public static ValueAnimator fadeInImage(@NonNull final ImageView imageView, Drawable dr) {

    // A null view yields a null animator, so callers must handle a null result.
    if (imageView == null) return null;

    ValueAnimator imageAnimator = ValueAnimator.ofFloat(0, 1f);
    // The drawable is swapped in before the animation starts; alpha then rises from 0 to 1 over
    // 100 ms.
    imageView.setImageDrawable(dr);
    imageAnimator.setDuration((long) 100);

    imageAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {

            float fraction = animation.getAnimatedFraction();
            imageView.setAlpha(fraction);
          }
        });
    imageAnimator.start();

    return imageAnimator;
  }

  public static ValueAnimator fadeOutWithDuration(final View view, int duration) {

    // A null or already GONE view gets no animation, so a second fade-out on a hidden view returns
    // null.
    if (view == null || view.getVisibility() == View.GONE) {
      return null;
    }

    ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
    animator.setDuration(duration);

    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {

            view.setAlpha(1f - animation.getAnimatedFraction());
            if (animation.getAnimatedFraction() >= 1f) {
              // Alpha goes back to 1 once the view is hidden, so a later setVisibility(VISIBLE)
              // shows it fully opaque.
              view.setAlpha(1f);
              view.setVisibility(View.GONE);
            }
          }
        });
    animator.start();

    return animator;
  }

  public static ValueAnimator fadeOut(View view) {
    return fadeOutWithDuration(view, 200);
  }

  public static ValueAnimator fadeOutViews(int duration, final View... views) {
    if (views == null || views.length <= 0) {
      return null;
    }

    ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
    // getAnimatedFraction returns the interpolated value, which here is the time fraction squared;
    // at half the duration, alpha is 1 - 0.25 = 0.75.
    animator.setInterpolator(new AccelerateInterpolator());
    animator.setDuration(duration);

    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {

            for (View view : views) {
              // This check runs on every frame, so null entries and any view hidden by other code
              // during the animation are skipped from then on.
              if (view == null || view.getVisibility() == View.GONE) {
                continue;
              }
              view.setAlpha(1f - animation.getAnimatedFraction());
              if (animation.getAnimatedFraction() >= 1f) {
                view.setAlpha(1f);
                view.setVisibility(View.GONE);
              }
            }
          }
        });
    animator.start();

    return animator;
  }

  public static void fadeInView(@NonNull final View view) {

    if (view == null) return;
    // A view that is already visible is left as it is, so it does not flicker to transparent.
    if (view.getVisibility() == View.VISIBLE) return;

    view.setAlpha(0f);
    view.setVisibility(View.VISIBLE);

    ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
    animator.setDuration(200);

    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {

            view.setAlpha(animation.getAnimatedFraction());
          }
        });
    animator.start();
  }

  public static ValueAnimator crossFade(
      @NonNull final View fromView, @NonNull final View toView, boolean gone) {

    if (fromView == null || toView == null) {
      return null;
    }
    ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
    va.setDuration(120L);
    // fromView is the view being revealed and rises from 0 to 1, while toView falls from 1 to 0
    // over 120 ms.
    fromView.setAlpha(0f);
    fromView.setVisibility(View.VISIBLE);

    va.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {

          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            fromView.setAlpha(fraction);
            toView.setAlpha(1f - fraction);
            if (fraction >= 1f) {
              // Visibility changes only on the last frame, when the fraction reaches 1.
              if (gone) {
                toView.setVisibility(View.GONE);
              } else {
                // keep toView's space in the layout
                toView.setVisibility(View.INVISIBLE);
              }
            }
          }
        });

    va.start();
    return va;
  }
}
