package image.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import e1.g0_2;
import e1.h_2;

import java.security.MessageDigest;

public class CenterCropTransform extends h_2 {

    public static final String ID = "t7.b";
    /**
     * Built from the class name. ID only feeds hashCode. The class has no fields, so treating
     * every instance as equal matches its state.
     */
    public static final byte[] ID_BYTES = CenterCropTransform.class.getName().getBytes(u0.f_2.b);

    @Override
    public void a(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap c(@NonNull x0.e_2 pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return g0_2.d(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
