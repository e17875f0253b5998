/*
 * Presenter and view pair for a platform list: the presenter loads platforms, and the view shows a
 * loading state and then the list.
 */
package app.mine.contract;

import com.lordaren.minemodule.model.PlatformInfo;

import java.util.List;

public class PlatformContract {

    public interface PlatformPresenter {
        void loadPlatforms();
    }
    public interface PlatformView {

        void showLoading();

        void showPlatforms(List<PlatformInfo> platformInfos);
    }
}
