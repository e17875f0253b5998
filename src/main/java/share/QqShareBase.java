/*
 * Common base for handlers that prepare share request Bundles for the Tencent SDK. The three
 * builders return Bundles told apart by req_type: 5 for a local image, 1 for a link and 2 for
 * audio. Optional keys are added only when the value is non-empty or, for cflag, positive. attach
 * stores the application context and clears enabled, and release restores both. createTencent
 * builds the SDK instance from the shared app id.
 */
package share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.tauth.Tencent;

import app.support.AppHolder;

public abstract class QqShareBase implements ShareHandler {
    public boolean enabled = true;
    public Context context;

    @Override
    public void attach() {
        context = AppHolder.getContext();
        enabled = false;
    }

    public Bundle buildImageBundle(String imagePath, String appName, int cflag) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        if (!TextUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }
        if (cflag > 0) {
            params.putInt("cflag", cflag);
        }
        return params;
    }

    public Bundle buildShareBundle(String targetUrl, String title, String summary, String imageUrl, String appName, String audioUrl, int cflag) {
        // Target URL and title are mandatory here; a null or empty value for either throws
        // IllegalArgumentException before any Bundle is built.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("targetUrl or title must not null!");
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);


        params.putString("title", title);
        params.putString("targetUrl", targetUrl);

        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // An image value starting with http is stored under imageUrl and anything else under
            // imageLocalUrl, so a value beginning https counts as remote and a file path counts as
            // local.
            if (imageUrl.startsWith("http")) {
                params.putString("imageUrl", imageUrl);
            } else {
                params.putString("imageLocalUrl", imageUrl);
            }
        }

        if (!TextUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }

        if (cflag > 0) {
            params.putInt("cflag", cflag);
        }

        return params;
    }

    /**
     * Unlike buildShareBundle, this method checks nothing: targetUrl, audio_url and title are
     * stored as given, even when null or empty.
     */
    public Bundle buildAudioBundle(String targetUrl, String audioUrl, String title, String summary, String imageUrl, String appName, int cflag) {
        Bundle params = new Bundle();

        params.putInt("req_type", 2);
        params.putString("targetUrl", targetUrl);
        params.putString("audio_url", audioUrl);
        params.putString("title", title);

        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("http")) {
                params.putString("imageUrl", imageUrl);
            } else {
                params.putString("imageLocalUrl", imageUrl);
            }
        }

        if (!TextUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }

        if (cflag > 0) {
            params.putInt("cflag", cflag);
        }
        return params;
    }

    @Override
    public void release() {
        enabled = true;
        context = null;
    }

    public Tencent createTencent(@NonNull Context context) {
        // The SDK instance receives the application context rather than the context passed in.
        return Tencent.createInstance(ShareConstants.APP_ID, context.getApplicationContext());
    }

    public Bundle createEmptyParams() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
