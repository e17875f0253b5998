/*
 * Binds a task-book row from a TaskBean: cover by URL, name, tags joined by spaces, the division
 * type with its percentage, a full date range from TaskJsonParser, and the record button as a
 * child click target for the adapter.
 */
package provider;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordaren.atool.task.R;

import app.image.ImageLoader;
import app.task.TaskJsonParser;
import bean.TaskBean;
import report.ReportContext;

/** Row of a task book (item type 101): cover, name, tags, share, date range, record button. */
public class TaskRowProvider extends BaseItemProvider<TaskBean, BaseViewHolder> {
    public final ReportContext reportContext;

    public TaskRowProvider(ReportContext reportContext) {
        this.reportContext = reportContext;
    }

    @Override
    public int viewType() {
        return 101;
    }

    @Override
    public int layout() {
        return R.layout.task_item_row;
    }

    @Override
    public void convert(BaseViewHolder helper, TaskBean data, int position) {
        ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(R.id.task_cover), data.taskCover, null);
        helper.setText(R.id.task_name, data.taskName);
        // Null tags leave the text empty; tags ["a", "b"] show as "a b".
        helper.setText(R.id.task_tags, data.tags == null ? "" : TextUtils.join(" ", data.tags));
        // The type name and the percentage formatted by TaskJsonParser.formatPercent are joined by
        // a single space.
        helper.setText(R.id.task_division, data.divisionTypeName + " " + TaskJsonParser.formatPercent(data.division));
        helper.setText(R.id.task_date, TaskJsonParser.formatDateRange(data));
        helper.addOnClickListener(R.id.tv_record_audio);
    }
}
