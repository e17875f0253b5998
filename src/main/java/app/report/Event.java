/*
 * A reported event exposes a tag and accepts an optional success-or-failure callback.
 */
package app.report;

import androidx.annotation.Nullable;

/**
 * 上报事件
 */
public interface Event {

    Object tag();

    void setCallback(@Nullable Callback2 callback2);

    interface Callback2 {
        void onSuccess();

        void onFail(int code, String reason);
    }
}
