package protocol;

import android.content.Context;

import runtime.ApmRuntime;

/**
 * The APM module's side of the privacy protocol: once accepted, crash reports are kept.
 */
public class ProtocolHelper {
    public static void init(Context context) {
        ApmRuntime.setProtocolAccepted(true);
    }
}
