package holder;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.card.BaseEntity;
import app.feed.adapter.ReportHelper;
import report.ReportContext;

/**
 * A click listener re-bound to the card shown by a recycled view: reports the click of that entity
 * under its report context.
 */
public class ClickBinder implements View.OnClickListener {
    public BaseEntity entity;
    public ReportContext reporter;
    public String name;

    public void bind(BaseEntity entity, ReportContext reporter, String name) {
        this.entity = entity;
        this.reporter = reporter;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (entity != null) {
            ReportHelper.reportClick(entity, reporter, name);
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
