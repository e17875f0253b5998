/*
 * Builds new instances of T, which are never null, and may fail with reflection exceptions.
 */
package image2;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public interface Factory<T> {

    @NonNull
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
