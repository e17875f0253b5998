/*
 * Covers the analytics path from module start-up to the VideoReport SDK, whose recorded events and
 * page ids the assertions read. Before initAfterAgreeProtocol the log service only queues calls in
 * ReportTaskManager, and afterwards the queue drains into the SDK. The second test lays out a
 * three-row RecyclerView and expects RecyclerExposureReporter to send one exposure event per row.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.qqlive.module.videoreport.VideoReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import app.card.BaseEntity;
import exposure.RecyclerExposureReporter;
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
        // Resets the static flag and the SDK's recorded events, so the results do not depend on
        // earlier tests.
        ReportSdk.initialized = false;
        VideoReport.events.clear();
        ModuleManager.init(app, null);
        LogServiceApi log = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());
        assertNotNull(log);

        // A plain Object serves as the page key; after the drain the SDK maps it to "page_msg".
        Object page = new Object();
        log.reportEvent("open_msg", new HashMap<>(Collections.singletonMap("k", "v")));
        log.reportEnd(page, "page_msg");
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reaches the SDK yet: the event and the page end are both held, giving a pending
        // count of 2.
        assertTrue(VideoReport.events.isEmpty());
        assertEquals(2, ReportTaskManager.getInstance().getPendingCount());

        // Agreement drains the queue: pending goes to 0, one event is recorded and the page id is
        // bound, since reportEnd adds no event.
        ModuleManager.initAfterAgreeProtocol(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ReportTaskManager.getInstance().getPendingCount());
        assertEquals(1, VideoReport.events.size());
        Map.Entry<String, Map<String, Object>> event = VideoReport.events.get(0);
        assertEquals("open_msg", event.getKey());
        assertEquals("v", event.getValue().get("k"));
        // The caller passed only "k", so event_type "Y" is added on the way to the SDK.
        assertEquals("Y", event.getValue().get("event_type"));
        assertEquals("page_msg", VideoReport.pageIds.get(page));
        // After the idle no queued task is still running.
        assertEquals(0, ReportTaskManager.getInstance().getRunningCount());
    }

    @Test
    public void visibleListItemsAreReportedAsExposureEvents() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.appContext = app;
        ModuleManager.init(app, null);
        ModuleManager.initAfterAgreeProtocol(app);
        // Cleared after start-up so only events from this list are counted.
        VideoReport.events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<BaseEntity> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BaseEntity entity = new BaseEntity();
            entity.title = "album" + i;
            items.add(entity);
        }
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row gets a fixed 100 px height, so layout does not depend on text
                // measurement.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position).title);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        activity.setContentView(list);
        new RecyclerExposureReporter(list, items, ChannelHelper.create("home", "rec", 0)).reportOnLayout();
        // Idling lets the list lay out and the reporter send its events.
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, Object>> exposures = new ArrayList<>();
        // Only "exposure" events are kept, because the SDK list can hold other kinds.
        for (Map.Entry<String, Map<String, Object>> event : VideoReport.events) {
            if ("exposure".equals(event.getKey())) {
                exposures.add(event.getValue());
            }
        }
        // One exposure per item: three entries for the three albums.
        assertEquals(3, exposures.size());
        String reported = exposures.toString();
        // The message prints the collected exposures on failure; each album title must appear.
        assertTrue(reported, reported.contains("album0") && reported.contains("album1") && reported.contains("album2"));
    }
}
