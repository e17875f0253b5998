/*
 * Defines the presenter and view interfaces for an aptitude form screen. The presenter receives
 * lifecycle calls, saves, option and field requests, and submissions; the view gets back the
 * title, the form data, option lists, picker data, per-field and per-option changes, and messages.
 */
package app.mine.contract;

import com.lordaren.minemodule.model.AptitudeInfo;
import com.lordaren.minemodule.model.AptitudeOptionsInfo;
import com.lordaren.minemodule.model.PickerInfo;

import java.util.ArrayList;
import java.util.List;

public class AptitudeContract {

    /**
     * Presenter side; onResume and onDestroy are forwarded from the hosting screen's lifecycle.
     */
    public interface AptitudePresenter {
        void onResume();

        void onDestroy();

        void saveAptitude(AptitudeInfo aptitudeInfo);

        void requestOptions();

        void updateField(int position, String value);

        void submit();

        void submitField(String queryType);
    }

    public interface AptitudeView {
        void showTitle(String title);

        /**
         * Receives two AptitudeInfo objects, the current one and the origin one.
         */
        void showAptitudeInfo(AptitudeInfo aptitudeInfo, AptitudeInfo originInfo);

        void showAptitudeOptions(AptitudeOptionsInfo.DataDTO dto);

        void showEmpty();

        void hideLoading();

        /**
         * Child pickers are passed as one list per parent entry.
         */
        void showPickerData(ArrayList<PickerInfo> pIds, ArrayList<List<PickerInfo>> cIds);

        void onItemChanged(int position, String value);

        void onOptionSelected(int group, String value);

        void showMessage(String msg);

        void showToast(String msg);
    }
}
