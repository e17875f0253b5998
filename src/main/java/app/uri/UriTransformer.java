/*
 * Declares a two-step contract: map an incoming URI, then transform a Result with that mapped URI.
 */
package app.uri;

import android.net.Uri;

import androidx.annotation.NonNull;

import scheme.Result;

/**
 * URI 映射与结果转换接口。
 */
public interface UriTransformer {

    @NonNull
    Uri mapUri(@NonNull Uri uri);

    @NonNull
    Result transform(@NonNull Result result, @NonNull Uri mappedUri);
}
