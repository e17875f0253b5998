package imagecallback;

/** Result of fetching an image (a bitmap) without a view. */
public interface ImageLoadCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable t);

    default void onProgress(float progress) {
    }
}
