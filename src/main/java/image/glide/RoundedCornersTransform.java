package image.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.ui.DensityUtils;

import e1.g0_2;
import e1.h_2;

import java.security.MessageDigest;

public class RoundedCornersTransform extends h_2 {
    /**
     * Here ID is the class name, so ID_BYTES and hashCode come from the same string.
     */
    public static final String ID = RoundedCornersTransform.class.getName();
    public static final byte[] ID_BYTES = ID.getBytes(u0.f_2.b);
    /**
     * Given in dp and converted to pixels on every transform. It is left out of equals and
     * hashCode, so any two instances compare equal.
     */
    public final float radius;

    public RoundedCornersTransform(float radius) {
        this.radius = radius;
    }

    @Override
    public void a(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap c(@NonNull x0.e_2 pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return g0_2.q(pool, toTransform, DensityUtils.dpToPx(radius));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
