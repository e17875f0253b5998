/*
 * Strokes a shape with an animated solid color, on top of the stroke drawing inherited from
 * BaseStrokeContent. The constructor passes the stroke model's opacity, width, cap, join, miter
 * and dash settings to the base class. It then builds a color animation, listens to it and hands
 * it to the owning layer so the layer advances it. At draw time the current color and, when
 * present, a color-filter value are written into the paint before the base class draws.
 * addValueCallback lets callers override the color, or install, replace or drop a color-filter
 * animation.
 */
package anim.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;

import animation.BaseKeyframeAnimation;
import animation.IntegerKeyframeAnimation;
import animation.StaticAnimation;

import model.StrokeModel;

import layer.BaseLayer;

import value.LottieValueCallback;

public class ColorLayer extends BaseStrokeContent {
    public final BaseLayer layer;
    public final String name;
    public final boolean hidden;

    public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    @Nullable public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public ColorLayer(LottieDrawable drawable, BaseLayer layer, StrokeModel stroke) {
        super(drawable, layer,
                stroke.getOpacity().createAnimation(),
                stroke.getWidth().createAnimation(),
                stroke.getCapType(),
                stroke.getJoinType(),
                stroke.getMiterLimit(),
                stroke.getDashPattern(),
                stroke.getDashOffset());
        this.layer = layer;
        this.name = stroke.getName();
        this.hidden = stroke.isHidden();
        this.colorAnimation = stroke.getColor().createAnimation();
        // Listening to the color animation means each color keyframe change notifies this content.
        this.colorAnimation.addUpdateListener(this);
        this.layer.addAnimation(colorAnimation);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden stroke returns before touching the paint, so nothing is drawn.
        if (hidden) {
            return;
        }
        // The cast expects the model's color animation to be an IntegerKeyframeAnimation, whose
        // getIntValue gives the current color as a primitive int.
        paint.setColor(((IntegerKeyframeAnimation) colorAnimation).getIntValue());
        if(colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // The base class handles its own properties first; the branches below only add color and
        // color-filter handling.
        super.addValueCallback(property, callback);
        if (property == LottieProperty.b) {
            colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        }  else if (property == LottieProperty.C) {
            // The previous filter animation is detached from the layer before it is replaced, so
            // the layer stops advancing it.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }
            // A null callback removes the filter animation altogether, so draw no longer sets a
            // filter from it.
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                // StaticAnimation takes its value from the callback instead of keyframes, and is
                // then wired to the layer and this listener like the color animation.
                colorFilterAnimation = new StaticAnimation<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }
}
