/*
 * Creates instances of a class by reflection, passing a Bitmap.Config to the constructor when one
 * was given.
 */
package image2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public class InstanceFactory<T> implements Factory<T> {

    public final Class<? extends T> type;
    public final Bitmap.Config config;

    public InstanceFactory(@NonNull Class<? extends T> type) {
        this(type, null);
    }

    public InstanceFactory(@NonNull Class<? extends T> type, Bitmap.Config config) {
        this.type = type;
        this.config = config;
    }

    @NonNull
    @Override
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null config uses the no-argument constructor; otherwise the class needs a public
        // constructor that takes Bitmap.Config.
        return config == null ? type.newInstance() : type.getConstructor(Bitmap.Config.class).newInstance(config);
    }
}
