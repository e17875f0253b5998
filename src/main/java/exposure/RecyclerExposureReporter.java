/*
 * Reports which list entities were on screen, turning each into a small JSON record and queueing
 * it with a per-position report context. reportVisible walks the firstVisible to lastVisible
 * range. A row view that implements ExposureListener fills a shared scratch list with its child
 * entities, and those are queued instead of the row's own entity. Other rows queue the entity
 * itself. Any exception during the walk is printed and swallowed, so part of a batch may already
 * be queued when it stops.
 */
package exposure;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.card.BaseEntity;
import report.ChannelHelper;
import report.ReportContext;
import app.list.ScrollableListAdapter;

public class RecyclerExposureReporter extends ScrollableListAdapter<BaseEntity> {

    /**
     * Create a RecyclerExposureReporter
     *
     * @param recyclerView recyclerView
     * @param items        data
     * @param context      report context
     */
    public RecyclerExposureReporter(RecyclerView recyclerView, List<BaseEntity> items, ReportContext context) {
        super(recyclerView, items, context);
    }

    @Override
    public JSONObject toJson(BaseEntity entity) throws JSONException {
        JSONObject object = new JSONObject();
        // A null entity yields an empty object rather than an error; otherwise four fields are
        // written, with DTYPE fixed at 2.
        if (entity == null) {
            return object;
        }
        object.put("SCHEME", entity.scheme);
        object.put("DTYPE", 2);
        object.put("ID", entity.entityId);
        object.put("NAME", entity.title);
        return object;
    }

    @Override
    public void reportVisible() {
        try {
            if (items == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            List<BaseEntity> reportedEntities = new ArrayList<>();
            // Both ends are inclusive. If lastVisible runs past the end of items the method
            // returns there: with 5 items and a range of 3 to 7, only positions 3 and 4 are
            // queued.
            for (int i = firstVisible; i <= lastVisible; i++) {
                if (i >= items.size()) {
                    return;
                }
                BaseEntity entity = items.get(i);
                // The context carries this row's title and position, and every child entity the
                // row reports is queued with this same context.
                ReportContext context = ChannelHelper.withChannel(pageInfo, entity.title, i);
                View child = layoutManager.findViewByPosition(i);
                if (child instanceof ExposureListener) {
                    ExposureListener listener = (ExposureListener) child;
                    listener.onItemsExposed(reportedEntities);
                    for (BaseEntity report : reportedEntities) {
                        addToBatch(report, context);
                    }
                    // Cleared after each row so the next listener starts from an empty list and no
                    // child is queued twice.
                    reportedEntities.clear();
                } else {
                    addToBatch(entity, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
