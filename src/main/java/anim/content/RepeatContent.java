/*
 * Draws the contents that come before it several times, placing each copy by a transform evaluated
 * at the copy's index plus an animated offset. absorbContent must run first. It pulls every
 * earlier content out of the shared list and wraps them in a ContentGroup, which getPath, draw,
 * getBounds and setContents all use. The copy-count, offset and transform animations are
 * registered with the layer, and any change triggers a redraw. getPath merges all copies into one
 * path, while draw renders each copy with an opacity blended between the transform's start and end
 * opacity.
 */
package anim.content;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;

import animation.BaseKeyframeAnimation;
import animation.TransformAnimation;

import keypath.KeyPath;

import model.RepeatModel;

import layer.BaseLayer;

import utils.MiscUtils;

import value.LottieValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeatContent implements ContentModifier, PathContent, DrawingContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    public final LottieDrawable drawable;
    public final BaseLayer layer;
    public final String name;
    public final boolean hidden;
    public final BaseKeyframeAnimation<Float, Float> copies;
    public final BaseKeyframeAnimation<Float, Float> offset;
    public final TransformAnimation transform;

    /**
     * Stays null until absorbContent runs, so that call has to come before any drawing, bounds or
     * path query.
     */
    public ContentGroup contentGroup;

    public RepeatContent(LottieDrawable drawable, BaseLayer layer, RepeatModel repeat) {
        this.drawable = drawable;
        this.layer = layer;
        this.name = repeat.getName();
        this.hidden = repeat.isHidden();

        // 关键帧动画
        copies = repeat.getCopies().createAnimation();
        layer.addAnimation(copies);
        copies.addUpdateListener(this);

        offset = repeat.getOffset().createAnimation();
        layer.addAnimation(offset);
        offset.addUpdateListener(this);


        // 变换动画
        transform = repeat.getTransform().createAnimation();
        transform.addAnimations(layer);
        transform.addListeners(this);
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        contentGroup.setContents(contentsBefore, contentsAfter);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // Transform properties are tried first; copies and offset are checked only when the
        // transform does not take the property.
        if (transform.applyValueCallback(property, callback)) {
            return;
        }

        if (property == LottieProperty.q) {
            copies.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.r) {
            offset.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public String getName() {
        return name;
    }

    public final Matrix matrix = new Matrix();
    public final Path path =  new Path();

    @Override
    public Path getPath() {
        Path contentPath = contentGroup.getPath();
        path.reset();

        float copies = this.copies.getValue();
        float offset = this.offset.getValue();

        // The count is truncated, so 2.7 copies gives indices 1 and 0, and a count below 1 gives
        // an empty path; copies are added from the highest index down to 0.
        for (int i = (int) copies - 1; i >= 0; i--) {

            // Each copy's progress is its index plus the offset; for example, with offset 0.5,
            // copy 1 uses the transform at progress 1.5.
            Matrix matrix = this.transform.getMatrixForProgress(i + offset);
            this.matrix.set(matrix);

            path.addPath(contentPath, this.matrix);
        }

        return path;
    }

    @Override
    public void absorbContent(ListIterator<Content> i) {
        // Absorbing happens once, and later calls keep the first group.
        if (contentGroup != null) {
            return;
        }
        // Rewinds the iterator until it has stepped back past this repeater; all the work happens
        // in the loop condition.
        while (i.hasPrevious() && i.previous() != this) {
        }

        List<Content> contentsBefore = new ArrayList<>();
        // Each earlier content is removed from the shared list so only the group draws it; they
        // are gathered last-first and reversed afterwards to restore their order.
        while (i.hasPrevious()) {
            contentsBefore.add(i.previous());
            i.remove();
        }
        Collections.reverse(contentsBefore);

        // The group is named Repeater and inherits this content's hidden flag.
        contentGroup = new ContentGroup(drawable, layer, "Repeater", hidden, contentsBefore, null);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        float copies = this.copies.getValue();
        float offset = this.offset.getValue();
        // The opacity animations hold percentages, and dividing by 100 maps them into 0 to 1.
        float startOpacity = this.transform.getStartOpacity().getValue() / 100f;
        float endOpacity = this.transform.getEndOpacity().getValue() / 100f;

        for (int i = (int) copies - 1; i >= 0; i--) {
            // Each copy starts from the parent matrix and pre-concatenates its own transform, so
            // the copy transform is applied inside the parent's space.
            matrix.set(parentMatrix);

            matrix.preConcat(transform.getMatrixForProgress(i + offset));

            // Alpha scales parent alpha by a lerp at fraction i / copies; for example, with 3
            // copies, start 1, end 0.4 and parent 255, copy 0 gets 255, copy 1 gets 204 (0.8) and
            // copy 2 gets 153 (0.6).
            float newAlpha = parentAlpha * MiscUtils.lerp(startOpacity, endOpacity, i / copies);

            contentGroup.draw(canvas, matrix, (int) newAlpha);
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Bounds come from the absorbed group alone, without the per-copy transforms.
        contentGroup.getBounds(outBounds, parentMatrix, applyParents);
    }
}
