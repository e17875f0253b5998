/*
 * Reports a page_show event with no extra data through the analytics service found by class name,
 * and does nothing when that service is not registered.
 */
package page;

import logapi.LogServiceApi;
import service.ServiceLocator;

/**
 * Reports page shows to the analytics service.
 */
public class PageShowHelper {
    private static final PageShowHelper INSTANCE = new PageShowHelper();

    public static PageShowHelper getInstance() {
        return INSTANCE;
    }

    public void onPageShow() {
        LogServiceApi api = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());
        if (api != null) {
            api.reportEvent("page_show", null);
        }
    }
}
