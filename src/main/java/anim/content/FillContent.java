/*
 * Supplies an animated shape outline as an even-odd path and caches the built path until the shape
 * or a linked trim changes. The shape animation is registered with the layer and reports changes
 * to onValueChanged. That method marks the cache stale and asks the drawable to redraw.
 * setContents collects earlier trim paths in SIMULTANEOUSLY mode into a PathModifiers chain, and
 * getPath applies that chain each time it rebuilds the path.
 */
package anim.content;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;

import animation.BaseKeyframeAnimation;

import model.ShapeTrimPath;

import model.ShapePath;

import layer.BaseLayer;

import java.util.List;

public class FillContent implements PathContent, BaseKeyframeAnimation.AnimationListener {

    public final boolean hidden;
    public final LottieDrawable drawable;
    public final BaseKeyframeAnimation<?, Path> shapeAnimation;

    public final Path path = new Path();
    public final String name;

    /**
     * True means path already holds the current result and getPath returns it unchanged; false
     * forces a rebuild.
     */
    public boolean pathDirty;
    public PathModifiers pathModifiers;

    public FillContent(LottieDrawable drawable, BaseLayer layer, ShapePath shapePath) {
        this.name = shapePath.getName();
        this.hidden = shapePath.isHidden();
        this.drawable = drawable;
        pathModifiers = new PathModifiers();
        shapeAnimation = shapePath.getShapePath().createAnimation();
        layer.addAnimation(shapeAnimation);
        shapeAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only contents before this one are scanned, so a trim must come before the shape to
        // affect it; contentsAfter is not read.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getMergeMode() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    pathModifiers.addModifier(trimPath);
                    // Listening to the trim lets changes to its start, end or offset invalidate
                    // this path as well.
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        path.reset();

        // A hidden shape yields an empty path, which is cached like any other result.
        if (hidden) {
            pathDirty = true;
            return path;
        }

        path.set(shapeAnimation.getValue());
        // EVEN_ODD makes overlapping sub-paths cut holes instead of filling twice.
        path.setFillType(Path.FillType.EVEN_ODD);

        pathModifiers.applyTo(path);

        pathDirty = true;
        return path;
    }

    public final void invalidatePath() {
        pathDirty = false;
        drawable.invalidateSelf();
    }
}
