/*
 * Presenter and view pair for a data overview screen: the presenter fetches data, and the view
 * shows totals, income, an album list, or an empty state. Nested interfaces here are implicitly
 * public and static.
 */
package app.mine.contract;

import com.lordaren.minemodule.model.MineAlbumListBean;
import com.lordaren.minemodule.model.MineIncomeDataBean;
import com.lordaren.minemodule.model.MineTotalDataBean;

public interface MineDataContract {

    interface MineDataPresenter {
        void getData();

        void loadData();
    }

    interface MineDataView {
        void showEmptyState();

        void showTotalData(MineTotalDataBean.DataDTO data);

        void showIncomeData(MineIncomeDataBean.MineIncomeData data);

        void showAlbumList(MineAlbumListBean.DataDTO data);
    }
}
