/*
 * Binds a newbie-book grid card from a TaskBean: it loads the cover by URL, sets the name, a
 * month-day date range from TaskJsonParser and the joined-user count, and registers the try button
 * as a child click target so taps reach the adapter's child-click listener.
 */
package provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordaren.atool.task.R;

import app.image.ImageLoader;
import app.task.TaskJsonParser;
import bean.TaskBean;
import report.ReportContext;

/** Grid card of a newbie book (item type 100): cover, name, date range, joined count, try button. */
public class TaskCardProvider extends BaseItemProvider<TaskBean, BaseViewHolder> {
    public final ReportContext reportContext;

    public TaskCardProvider(ReportContext reportContext) {
        this.reportContext = reportContext;
    }

    @Override
    public int viewType() {
        return 100;
    }

    @Override
    public int layout() {
        return R.layout.task_item_card;
    }

    @Override
    public void convert(BaseViewHolder helper, TaskBean data, int position) {
        // The cast requires the task_cover view in task_item_card to be a SimpleDraweeView; any
        // other view type fails binding with a ClassCastException.
        ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(R.id.task_cover), data.taskCover, null);
        helper.setText(R.id.task_name, data.taskName);
        helper.setText(R.id.task_date, TaskJsonParser.formatMonthDayRange(data));
        helper.setText(R.id.task_join_count, String.valueOf(data.joinUserCount));
        helper.addOnClickListener(R.id.task_try_btn);
    }
}
