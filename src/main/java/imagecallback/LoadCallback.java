package imagecallback;

import android.graphics.drawable.Animatable;

/** Result of loading an image into a view: the final image's info and its animation, if any. */
public interface LoadCallback<T> {
    void onSuccess(T info, Animatable animatable);

    void onFailure(Throwable t);
}
