/*
 * Turns the animatable parts of a layer transform (anchor, position, scale, rotation, skew, skew
 * axis and three opacities) into keyframe animations and folds their current values into one
 * Matrix. The constructor builds only the parts the transform defines. addAnimations and
 * addListeners hook those parts into a layer, and setProgress moves them all to one progress.
 * getMatrix or getMatrixForProgress then read their values. applyValueCallback overrides a part,
 * creating a fixed-value StaticAnimation where none exists.
 */
package animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieProperty;

import java.util.Collections;

import layer.BaseLayer;
import model.AnimatableTransform;
import value.Keyframe;
import value.ScaleXY;
import value.ValueCallback;

/**
 * 变换动画
 */
public class TransformAnimation {

    /**
     * Shared output of getMatrix and getMatrixForProgress. Each call resets it, so a result held
     * by a caller is overwritten by the next call to either method.
     */
    public final Matrix         matrix     = new Matrix();
    @NonNull
    public BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    @NonNull
    public BaseKeyframeAnimation<?, PointF>      position;
    @NonNull
    public BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    @NonNull
    public BaseKeyframeAnimation<Float, Float>    rotation;
    @Nullable
    public       FloatKeyframeAnimation         skew;
    /**
     * The three skew matrices and the nine-value buffer exist only when the transform has a skew;
     * getMatrix refills them on each call instead of allocating new ones.
     */
    public final Matrix                         skewRotation;
    public final Matrix                         skewTranslation;
    public final Matrix                         skewCombined;
    @Nullable
    public       FloatKeyframeAnimation         skewAxis;
    public final float[]                        skewValues;
    @NonNull
    public BaseKeyframeAnimation<Integer, Integer> opacity;
    @Nullable
    public BaseKeyframeAnimation<?, Float> startOpacity;
    @Nullable
    public BaseKeyframeAnimation<?, Float> endOpacity;

    public TransformAnimation(AnimatableTransform transform) {
        this.anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        this.position    = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        this.scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        this.rotation    = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
        this.skew =
                transform.getSkew() == null ? null : (FloatKeyframeAnimation) transform.getSkew().createAnimation();
        // Skew buffers are allocated only together with skew, so getMatrix's skew block, which
        // runs only when skew is non-null, finds them in place.
        if (skew != null) {
            this.skewRotation = new Matrix();
            this.skewTranslation = new Matrix();
            this.skewCombined = new Matrix();
            this.skewValues = new float[9];
        } else {
            this.skewRotation = null;
            this.skewTranslation = null;
            this.skewCombined = null;
            this.skewValues = null;
        }
        this.skewAxis = transform.getSkewAxis() == null ?
                null :
                (FloatKeyframeAnimation) transform.getSkewAxis().createAnimation();

        // Unlike the other parts, opacity has no else branch; without an opacity in the transform
        // it keeps the default null.
        if (transform.getOpacity() != null) {
            this.opacity = transform.getOpacity().createAnimation();
        }
        if (transform.getStartOpacity() != null) {
            this.startOpacity = transform.getStartOpacity().createAnimation();
        } else {
            this.startOpacity = null;
        }
        if (transform.getEndOpacity() != null) {
            this.endOpacity = transform.getEndOpacity().createAnimation();
        } else {
            this.endOpacity = null;
        }
    }

    /**
     * Registers all nine animations with the layer in one fixed order; fields are passed on even
     * when null.
     */
    public void addAnimations(BaseLayer baseLayer) {
        baseLayer.addAnimation(opacity);
        baseLayer.addAnimation(startOpacity);
        baseLayer.addAnimation(endOpacity);
        baseLayer.addAnimation(anchorPoint);
        baseLayer.addAnimation(position);
        baseLayer.addAnimation(scale);
        baseLayer.addAnimation(rotation);
        baseLayer.addAnimation(skew);
        baseLayer.addAnimation(skewAxis);
    }

    /**
     * Subscribes the same listener to every part that exists, so a change in any of them reaches
     * one place.
     */
    public void addListeners(BaseKeyframeAnimation.AnimationListener listener) {
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (anchorPoint != null) {
            anchorPoint.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAxis != null) {
            skewAxis.addUpdateListener(listener);
        }
    }

    /**
     * Routes a property to the matching part and installs the callback, returning false for any
     * property not handled here. For anchor, position, scale, rotation and opacity, a missing part
     * is replaced by a StaticAnimation around a default value (a new PointF or ScaleXY, 0 for
     * rotation, 100 for opacity), so a callback can drive a part the transform never defined.
     * Start opacity, end opacity, skew and skew axis are matched only when that part already
     * exists; otherwise the method returns false.
     */
    public <T> boolean applyValueCallback(T property, @Nullable ValueCallback<T> callback) {
        if (property == LottieProperty.e) {
            if (anchorPoint == null) {
                anchorPoint = new StaticAnimation(callback, new PointF());
            } else {
                anchorPoint.setValueCallback((ValueCallback<PointF>) callback);
            }
        } else if (property == LottieProperty.f) {
            if (position == null) {
                position = new StaticAnimation(callback, new PointF());
            } else {
                position.setValueCallback((ValueCallback<PointF>) callback);
            }
        } else if (property == LottieProperty.k) {
            if (scale == null) {
                scale = new StaticAnimation(callback, new ScaleXY());
            } else {
                scale.setValueCallback((ValueCallback<ScaleXY>) callback);
            }
        } else if (property == LottieProperty.l) {
            if (rotation == null) {
                rotation = new StaticAnimation(callback, 0f);
            } else {
                rotation.setValueCallback((ValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.c) {
            if (opacity == null) {
                opacity = new StaticAnimation(callback, 100);
            } else {
                opacity.setValueCallback((ValueCallback<Integer>) callback);
            }
        } else if (property == LottieProperty.y && startOpacity != null) {
            if (startOpacity == null) {
                startOpacity = new StaticAnimation(callback, 100);
            } else {
                startOpacity.setValueCallback((ValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.z && endOpacity != null) {
            if (endOpacity == null) {
                endOpacity = new StaticAnimation(callback, 100);
            } else {
                endOpacity.setValueCallback((ValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.m && skew != null) {
            if (skew == null) {
                skew = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
            }
            skew.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == LottieProperty.n && skewAxis != null) {
            if (skewAxis == null) {
                skewAxis = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
            }
            skewAxis.setValueCallback((ValueCallback<Float>) callback);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds the transform from current part values. Each pre-operation applies before those
     * already in the matrix, so a point is moved by minus the anchor first, then scaled, skewed,
     * rotated and finally moved by position. Example: anchor (5,5), scale 2, rotation 90 and
     * position (10,20) send point (5,5) to (0,0), which scaling and rotation keep at (0,0), then
     * to (10,20), so the anchor lands on the position. Zero offsets, zero rotation and unit scale
     * are skipped.
     */
    public Matrix getMatrix() {
        matrix.reset();

        if (position != null) {
            PointF position = this.position.getValue();
            if (position.x != 0 || position.y != 0) {
                matrix.preTranslate(position.x, position.y);
            }
        }
        if (rotation != null) {
            float rotation;
            // A StaticAnimation yields its Float through getValue; any other rotation is read as a
            // FloatKeyframeAnimation through getFloatValue.
            if (this.rotation instanceof StaticAnimation) {
                rotation = this.rotation.getValue();
            } else {
                rotation = ((FloatKeyframeAnimation) this.rotation).getFloatValue();
            }

            if (rotation != 0f) {
                matrix.preRotate(rotation);
            }
        }

        if (skew != null) {
            // With no skew axis, angle is 0 and tan is 1; otherwise they are the cosine and sine
            // of 90 minus the axis angle, so their squares add to 1 either way.
            float angle = skewAxis == null ? 0 : (float) Math.cos(Math.toRadians(-skewAxis.getFloatValue() + 90));

            float tan = skewAxis == null ?
                    1.0f :
                    (float) Math.sin(Math.toRadians(-skewAxis.getFloatValue() + 90));

            float skewTan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

            // skewRotation and skewCombined are transposes of each other built from that unit
            // pair, which makes them inverse rotations; skewTranslation is a shear that adds
            // tan(skew) times x to y, e.g. 1 for a 45-degree skew.
            clearSkewValues();
            skewValues[Matrix.MSCALE_X] = angle;
            skewValues[Matrix.MSKEW_X] = tan;
            skewValues[Matrix.MSKEW_Y] = -tan;
            skewValues[Matrix.MSCALE_Y] = angle;
            skewValues[Matrix.MPERSP_2] = 1.0f;
            skewRotation.setValues(skewValues);

            clearSkewValues();
            skewValues[Matrix.MSCALE_X] = 1.0f;
            skewValues[Matrix.MSKEW_Y] = skewTan;
            skewValues[Matrix.MSCALE_Y] = 1.0f;
            skewValues[Matrix.MPERSP_2] = 1.0f;
            skewTranslation.setValues(skewValues);

            clearSkewValues();
            skewValues[Matrix.MSCALE_X] = angle;
            skewValues[Matrix.MSKEW_X] = -tan;
            skewValues[Matrix.MSKEW_Y] = tan;
            skewValues[Matrix.MSCALE_Y] = angle;
            skewValues[Matrix.MPERSP_2] = 1.0f;
            skewCombined.setValues(skewValues);

            // After these two calls skewCombined holds skewCombined·skewTranslation·skewRotation:
            // the shear applied in a frame rotated by the axis angle, then rotated back.
            skewTranslation.preConcat(skewRotation);
            skewCombined.preConcat(skewTranslation);

            matrix.preConcat(skewCombined);
        }

        if (scale != null) {
            ScaleXY scale = this.scale.getValue();
            if (scale.getScaleX() != 1 || scale.getScaleY() != 1) {
                matrix.preScale(scale.getScaleX(), scale.getScaleY());
            }
        }

        if (anchorPoint != null) {
            PointF anchor = anchorPoint.getValue();
            if (anchor.x != 0 || anchor.y != 0) {
                matrix.preTranslate(-anchor.x, -anchor.y);
            }
        }

        return matrix;
    }

    /**
     * Builds a partial transform for a progress fraction from current part values. Position is
     * scaled linearly, scale is raised to the power progress, and rotation is scaled linearly and
     * turns about the anchor, or the origin without one. Example: scale 4 at progress 0.5 gives
     * 4^0.5 = 2, and at progress 0 gives 1, no scaling. Points are rotated first, then scaled,
     * then translated; skew and opacity are not used.
     */
    public Matrix getMatrixForProgress(float progress) {
        PointF position    = this.position == null ? null : this.position.getValue();
        ScaleXY scaleXy = this.scale == null ? null : this.scale.getValue();

        matrix.reset();
        if (position != null) {
            matrix.preTranslate(position.x * progress, position.y * progress);
        }
        if (scaleXy != null) {
            double     cappedProgress = Math.pow(scaleXy.getScaleX(), progress);
            double     cappedProgress2 = Math.pow(scaleXy.getScaleY(), progress);
            matrix.preScale((float) cappedProgress, (float) cappedProgress2);
        }
        if (rotation != null) {
            float rotation = this.rotation.getValue()
            ;
            PointF      anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getValue();
            matrix.preRotate(
                    rotation * progress,
                    anchorPoint == null ? 0 : anchorPoint.x,
                    anchorPoint == null ? 0 : anchorPoint.y);
        }
        return matrix;
    }

    /**
     * Sends the same progress to every existing part, opacities included.
     */
    public void setProgress(float progress) {
        if (opacity != null) {
            opacity.setProgress(progress);
        }
        if (startOpacity != null) {
            startOpacity.setProgress(progress);
        }
        if (endOpacity != null) {
            endOpacity.setProgress(progress);
        }
        if (anchorPoint != null) {
            anchorPoint.setProgress(progress);
        }
        if (position != null) {
            position.setProgress(progress);
        }
        if (scale != null) {
            scale.setProgress(progress);
        }
        if (rotation != null) {
            rotation.setProgress(progress);
        }
        if (skew != null) {
            skew.setProgress(progress);
        }
        if (skewAxis != null) {
            skewAxis.setProgress(progress);
        }
    }

    /**
     * Zeroes all nine entries so each skew matrix in getMatrix starts from zeros rather than the
     * previous one's values; needs skew to exist, as skewValues is null otherwise.
     */
    public final void clearSkewValues() {
        for (int i = 0; i < 9; i++) {
            skewValues[i] = 0f;
        }
    }

    @Nullable
    public BaseKeyframeAnimation<?, Integer> getOpacity() {
        return opacity;
    }

    @Nullable
    public BaseKeyframeAnimation<?, Float> getStartOpacity() {
        return startOpacity;
    }

    @Nullable
    public BaseKeyframeAnimation<?, Float> getEndOpacity() {
        return endOpacity;
    }

}
