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

        void selectArea(int bankIndex, int cityIndex, int areaIndex);

        void submit();

        void chooseCity(Context context);

        void chooseBank(Context context);
    }
    public interface BankSettlementView {
        void showSettlementInfo(BankSettlementInfo settlementInfo);

        void showAreaPicker();

        void showAccountName(String accountName);

        void showCardNumber(String cardNumber);

        void showBranchName(String branchName);

        void showCommonList(ArrayList<CommonInfo> areas);

        void showCityData(List<CityInfo> json, ArrayList<ArrayList<CityInfo.CityBean>> options2Items, ArrayList<ArrayList<ArrayList<CityInfo.CityBean.AreaDTO>>> options3Items);

        void hideLoading();

        void showErrorMessage(String errorMsg);
    }
}
