package app.uri;

import android.net.Uri;

import androidx.annotation.NonNull;

import scheme.Result;

/** Default behaviour for {@link UriTransformer}: both hooks return their input unchanged. */
public final class UriHooks {

    /**
     * Returns uri as given. The transformer is not consulted.
     */
    @NonNull
    public static Uri applyUri(UriTransformer transformer, @NonNull Uri uri) {
        return uri;
    }

    /**
     * Returns result unchanged. Neither the transformer nor mappedUri is consulted.
     */
    @NonNull
    public static Result applyTransform(
            UriTransformer transformer,
            @NonNull Result result,
            @NonNull Uri mappedUri) {
        return result;
    }
}
