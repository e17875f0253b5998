package header;

import app.evronia.EvroniaInfo;
import app.ui.AppBootstrap;

/**
 * The headers the app adds to an OAID request: the device id.
 */
public class HeaderFactory {
    public static EvroniaInfo buildHeaders(String appKey) {
        return new EvroniaInfo(AppBootstrap.getDeviceId(), null);
    }
}
