package listdata;

import java.util.List;

/**
 * A screen that shows a loaded list.
 */
public interface DataView {
    void onDataLoaded(List dataList);

    List getData();

    void notifyAdapterChanged();
}
