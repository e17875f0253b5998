/*
 * Presenter and view pair in which the presenter loads real-name data and the view displays its
 * DataDTO.
 */
package app.mine.contract;

import com.lordaren.minemodule.model.MineRealNameInfo;

public class RealNameContract {

    public interface RealNamePresenter {
        void loadRealName();
    }

    public interface RealNameView {
        void showRealNameInfo(MineRealNameInfo.DataDTO realNameInfo);
    }
}
