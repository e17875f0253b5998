/*
 * An OkHttp ResponseBody that forwards content type and length to the wrapped body and counts
 * bytes as they are read from it. Each read that advances the count posts the fraction read so far
 * to the main thread. There the ProgressCallback receives the scaled value and a flag for
 * completion.
 */
package image.glide;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    public String url;
    public ProgressCallback listener;
    public ResponseBody responseBody;
    public BufferedSource bufferedSource;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressResponseBody(String url, ProgressCallback listener, ResponseBody responseBody) {
        this.url = url;
        this.listener = listener;
        this.responseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * The counting source is created on the first call and cached, so repeated calls share one
     * byte count.
     */
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            long lastNotified = 0;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRemoved = super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing to the count.
                bytesRead += (bytesRemoved == -1 ? 0 : bytesRemoved);
                if (listener != null) {
                    // Posts only when the count changed since the last post, so end-of-stream and
                    // zero-byte reads post nothing.
                    if (lastNotified != bytesRead) {
                        lastNotified = bytesRead;
                        // For example, 512 of 2048 bytes gives 0.25, reported as 2500; complete is
                        // flagged once the fraction reaches 1.
                        final float progress = bytesRead / (contentLength() * 1.0f);
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // progress reported in hundredths of a percent
                                listener.onProgress(url, (int) (progress * 10000), progress >= 1);
                            }
                        });
                    }
                }
                return bytesRemoved;
            }
        };
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public interface ProgressCallback {
        void onProgress(String url, int progress, boolean complete);
    }
}
