package app.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

import msgconfig.UploadConfig;

/** Push start-up: registers this device with the push SDK, then fetches the unread counts. */
public class PushService {
    public static String token;

    public static void init(Context context) {
        token = XGPushManager.registerPush(context);
        UploadConfig.refresh();
    }
}
