/*
 * Defines the presenter and view interfaces for a bank settlement form. The presenter validates
 * and saves the account, loads existing data, handles bank, city and area selection, and submits;
 * the view displays the loaded settlement, chosen names and location, hot banks, and the
 * three-level city data.
 */
package app.mine.contract;

import android.content.Context;

import com.lordaren.minemodule.model.BankSettlementInfo;
import com.lordaren.minemodule.model.CityInfo;
import com.lordaren.minemodule.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;

public class BankSettlementContract {
    public interface BankSettlementPresenter {
        void validateInput(String account);

        void saveSettlement(BankSettlementInfo settlementInfo);

        void loadSettlement();

        /**
         * Takes three indexes, one for each level of the nested selection lists.
         */
        void selectArea(int bankIndex, int cityIndex, int areaIndex);

        void submit();

        /**
         * chooseCity and chooseBank receive a Context from the caller.
         */
        void chooseCity(Context context);

        void chooseBank(Context context);
    }
    public interface BankSettlementView {
        void showSettlement(BankSettlementInfo settlementInfo);

        void showEmpty();

        void showBankName(String bankName);

        void showLocation(String location);

        void showCityName(String cityName);

        void showHotBanks(ArrayList<CommonInfo> hotBanks);

        /**
         * Three parallel levels: the city list, one list of city beans per entry, and one list of
         * area lists per city bean.
         */
        void showCityLists(List<CityInfo> json, ArrayList<ArrayList<CityInfo.CityBean>> options2Items, ArrayList<ArrayList<ArrayList<CityInfo.CityBean.AreaDTO>>> options3Items);

        void hideLoading();

        void showToast(String errorMsg);
    }
}
