/*
 * Draws the parent's rounded bitmap after clipping away a rounded rectangle computed from the
 * parent's draw bounds.
 */
package rounded;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * @brief 带边框的圆形Drawable
 */
public class BorderedRoundedDrawable extends RoundedBitmapDrawable {

    public static final int BORDER_WIDTH = 4; //边框厚度
    public RectF borderBounds = new RectF();
    public Path borderPath = new Path();

    public BorderedRoundedDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        borderBounds.set(this.drawBounds);
        float boxW = borderBounds.width() / 2;

        // Worked example: for draw bounds 0 to 100 wide, boxW is 50, so left becomes -54 and right
        // becomes 46. The 2-pixel widening then gives -56 to 48, a width of 104, and a radius of
        // 52 for the excluded shape.
        borderBounds.left = borderBounds.left - boxW - BORDER_WIDTH;
        borderBounds.right = borderBounds.right - boxW - BORDER_WIDTH;
        borderBounds.left -= 2; //往外扩展
        borderBounds.right += 2;
        borderBounds.top -= 2;
        borderBounds.bottom += 2;

        boxW = borderBounds.width() / 2;
        borderPath.reset();
        borderPath.addRoundRect(borderBounds, boxW, boxW, Path.Direction.CW);
        // DIFFERENCE keeps only the area outside the path, so super.draw paints nothing inside it.
        canvas.clipPath(borderPath, Region.Op.DIFFERENCE);

        super.draw(canvas);
    }
}
