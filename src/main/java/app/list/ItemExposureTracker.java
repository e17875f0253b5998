/*
 * Collects list items that have become visible and reports them as exposure events grouped by
 * channel. Subclasses supply the container view, the visible-range scan in reportVisible and the
 * JSON form of an item, while report and addToBatch file each item under the lib path of its
 * context. flushBatches then turns every non-empty batch into one event through reportExposure.
 * Scroll state changes restart a 500 ms quiet-period check before reportVisible runs again.
 * Collecting and sending are separate steps, so items stay queued until flushBatches is called.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logapi.LogServiceApi;
import report.ChannelHelper;
import service.ServiceLocator;
import report.ReportContext;

public abstract class ItemExposureTracker<T> {
    public static final int DELAY_MS = 500;

    /**
     * Keyed by the ChannelHelper lib path of each item's context.
     */
    public Map<String, ItemBatch<T>> batches;
    public long lastScrollTime;
    public boolean needsReport = true;
    public int firstVisible;
    public int lastVisible;
    public ReportContext pageInfo;

    public ItemExposureTracker(ReportContext pageInfo) {
        this.pageInfo = pageInfo;
        this.batches = new HashMap<>();
    }

    public void addToBatch(T itemBean, ReportContext pageInfo) {
        if (itemBean == null) {
            return;
        }

        String channel = ChannelHelper.forContext(pageInfo).getLibPath();
        ItemBatch<T> batch = batches.get(channel);
        if (batch == null) {
            batch = new ItemBatch<>();
            batches.put(channel, batch);
        }

        // Overwritten on every add, so the batch is reported with the context of its last added
        // item.
        batch.setPageInfo(pageInfo);

        List<T> itemBeans = batch.getItems();
        if (itemBeans != null) {
            // Uses equals, so an item already queued is not added twice before the next flush.
            if (!itemBeans.contains(itemBean)) {
                itemBeans.add(itemBean);
            }
        } else {
            List<T> items = new ArrayList<>();
            items.add(itemBean);
            batch.setItems(items);
        }
    }

    /**
     * Both dragging and idle refresh lastScrollTime, but only idle schedules a report; settling is
     * ignored.
     */
    public void onScrollState(int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                lastScrollTime = System.currentTimeMillis();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                lastScrollTime = System.currentTimeMillis();
                scheduleReport();
        }
    }

    public final void scheduleReport() {
        getContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: idle at 0 posts this check for 500; a drag at 300 sets lastScrollTime
                // to 300, 500 - 300 < 500, so this run is skipped and the later idle schedules its
                // own.
                if (System.currentTimeMillis() - lastScrollTime >= DELAY_MS) {
                    reportVisible();
                }
            }
        }, DELAY_MS);
    }

    public void flushBatches() {
        if (batches.size() == 0) {
            return;
        }

        for (Map.Entry<String, ItemBatch<T>> entry : batches.entrySet()) {
            ItemBatch<T> batch = entry.getValue();
            ReportContext pageInfo = batch.getPageInfo();
            List<T> items = batch.getItems();
            if (items == null || items.size() == 0) {
                continue;
            }

            try {
                JSONArray jsonArray = new JSONArray();
                for (T itemBean : items) {
                    JSONObject jsonObject = toJson(itemBean);
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }

                // Items are cleared before sending; if toJson throws, this channel's event is
                // skipped and the batch is still dropped by the clear after the loop.
                items.clear();
                reportExposure(pageInfo, jsonArray);
            } catch (Exception ignore) {

            }
        }
        batches.clear();
    }

    /** Hands one channel's exposed items to the analytics service as an "exposure" event. */
    public static void reportExposure(ReportContext pageInfo, JSONArray items) {
        LogServiceApi log = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());
        if (log != null) {
            ReportContext context = ChannelHelper.forContext(pageInfo);
            Map<String, String> params = new HashMap<>();
            params.put("lcn", context.getLcn());
            params.put("lcnIndex", String.valueOf(context.getLcnIndex()));
            params.put("libPath", context.getLibPath());
            params.put("items", items.toString());
            log.reportEvent("exposure", params);
        }
    }

    public abstract View getContainer();

    public abstract void reportVisible();

    public void report(T itemBean) {
        addToBatch(itemBean, pageInfo);
    }

    public abstract JSONObject toJson(T itemBean) throws JSONException;

    public void setPageInfo(ReportContext pageInfo) {
        this.pageInfo = pageInfo;
    }
}
