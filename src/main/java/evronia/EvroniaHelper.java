package evronia;

import android.content.Context;

import app.ui.AppBootstrap;

/** Hands the device identifier pair used by the report SDK to a listener. */
public class EvroniaHelper {
    public interface EvroniaListener {
        void onEvronia(String key, String value);
    }

    public static void init(Context context, EvroniaListener listener) {
        if (AppBootstrap.getDeviceId().isEmpty()) {
            AppBootstrap.start(context);
        }
        listener.onEvronia("evronia_id", AppBootstrap.getDeviceId());
    }
}
