package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.qqlive.module.videoreport.VideoReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.support.AppHolder;
import logapi.LogServiceApi;
import modules.ModuleManager;
import service.ServiceLocator;

/** Analytics from the module start: the log service is registered, caches until agreed, then sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportingTest {
    @Test
    public void eventsWaitForTheAgreementThenReachTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        ReportSdk.initialized = false;
        VideoReport.events.clear();
        ModuleManager.init(app, null);
        LogServiceApi log = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());
        assertNotNull(log);

        Object page = new Object();
        log.reportEvent("open_msg", new HashMap<>(Collections.singletonMap("k", "v")));
        log.reportEnd(page, "page_msg");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VideoReport.events.isEmpty());
        assertEquals(2, ReportTaskManager.getInstance().getPendingCount());

        ModuleManager.initAfterAgreeProtocol(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ReportTaskManager.getInstance().getPendingCount());
        assertEquals(1, VideoReport.events.size());
        Map.Entry<String, Map<String, Object>> event = VideoReport.events.get(0);
        assertEquals("open_msg", event.getKey());
        assertEquals("v", event.getValue().get("k"));
        assertEquals("Y", event.getValue().get("event_type"));
        assertEquals("page_msg", VideoReport.pageIds.get(page));
        assertEquals(0, ReportTaskManager.getInstance().getRunningCount());
    }
}
