/*
 * Draws a Fresco image that fades from the top down. The image is drawn into an offscreen layer,
 * then a rectangle filled with a vertical gradient is applied with DST_IN, so the image keeps only
 * the gradient's alpha. Each constructor prepares the paint, transfer mode and gradient once, and
 * onDraw reuses them.
 */
package com.syrinor.indexpage.index.content.provider.albumsong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import app.ui.DensityUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class WonderfulAlbumSongBgView extends SimpleDraweeView {


    public Paint paint;
    public PorterDuffXfermode xfermode;
    public LinearGradient gradient;
    public Rect bounds;


    public WonderfulAlbumSongBgView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initPaint();
    }


    public final void initPaint() {
        bounds = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // Alpha runs from 0x4C at the top to zero at 120dp, and CLAMP holds zero beyond that, so a
        // taller view is fully clear past 120dp. Under DST_IN only the gradient's alpha matters,
        // not its colour channels.
        gradient = new LinearGradient(0, 0, 0, DensityUtils.dpToPx(120), 0x4CFF00FF, 0x00000000, Shader.TileMode.CLAMP);
    }

    @Override
    public void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // The layer limits DST_IN to this view's own pixels; without it the mask would also clear
        // whatever is drawn behind the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        paint.setShader(gradient);
        paint.setXfermode(xfermode);
        canvas.drawRect(bounds, paint);
        // Cleared because the same paint is passed to saveLayer on the next draw, and it should
        // carry no transfer mode there.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    public WonderfulAlbumSongBgView(Context context) {
        super(context);
        initPaint();
    }

    public WonderfulAlbumSongBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WonderfulAlbumSongBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public WonderfulAlbumSongBgView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initPaint();
    }


}
