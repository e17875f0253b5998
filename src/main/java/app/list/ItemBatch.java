/*
 * Holds one channel's pending exposure items together with the report context last set for them;
 * the item list stays null until the first item is added.
 */
package app.list;

import java.util.List;

import report.ReportContext;

public class ItemBatch<T> {
    public ReportContext pageInfo;
    public List<T> items;

    public List<T> getItems() {
        return items;
    }

    public ReportContext getPageInfo() {
        return pageInfo;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setPageInfo(ReportContext pageInfo) {
        this.pageInfo = pageInfo;
    }
}
