/*
 * Collects bank settlement details in a form backed by BankPresenter. On creation the fragment
 * attaches itself as the presenter's view, shows the loading dialog and calls chooseBank; data
 * arrives through the view callbacks as a saved record, hot banks and the province/city/area
 * lists. Taps check the card number, pick a bank from the hot list, pick a place on three linked
 * wheels, or save after local checks. The area ids live both here and in the presenter: a
 * confirmed pick goes to the presenter, and showLocation copies its ids back.
 */
package com.lordaren.minemodule.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.BankSettlementInfo;
import com.lordaren.minemodule.model.CityInfo;
import com.lordaren.minemodule.model.CommonInfo;
import com.lordaren.minemodule.widget.BottomChooseDialog;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;

import java.util.ArrayList;
import java.util.List;

import app.mine.contract.BankSettlementContract;
import app.toast.ToastUtils;
import loading.LoadingDialog;
import mine.BankPresenter;

/**
 * Bank settlement page (/mine/bank): account name, card number (its bank is looked up), bank,
 * branch and the bank's province/city/county, then save.
 */
public class MineBankFragment extends BaseFragment implements BankSettlementContract.BankSettlementView, View.OnClickListener {
    public EditText accountNameEdit;
    public EditText cardNumEdit;
    public EditText branchEdit;
    public TextView bankNameText;
    public TextView locationText;
    public BankPresenter presenter;
    /**
     * Filled by showHotBanks; while empty, tapping the bank field does nothing.
     */
    public ArrayList<CommonInfo> hotBanks = new ArrayList<>();
    public List<CityInfo> provinces = new ArrayList<>();
    /**
     * Parallel to provinces: cities.get(i) belongs to provinces.get(i), and areas.get(i).get(j)
     * belongs to that city. The picker relies on this when it indexes all three by wheel values.
     */
    public ArrayList<ArrayList<CityInfo.CityBean>> cities = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<CityInfo.CityBean.AreaDTO>>> areas = new ArrayList<>();
    public String cityName;
    /** The picked province, city and county ids; 0 until one is picked or loaded. */
    public int provinceId, cityId, countyId;

    public static MineBankFragment newInstance() {
        return new MineBankFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_bank, container, false);
        KwTitleBar titleBar = root.findViewById(R.id.bar);
        titleBar.setMainTitle("结算信息");
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
        accountNameEdit = root.findViewById(R.id.et_account_name);
        cardNumEdit = root.findViewById(R.id.et_card_num);
        branchEdit = root.findViewById(R.id.et_branch_name);
        bankNameText = root.findViewById(R.id.tv_bank_name);
        locationText = root.findViewById(R.id.tv_location);
        root.findViewById(R.id.tv_card_check).setOnClickListener(this);
        bankNameText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        root.findViewById(R.id.tv_save).setOnClickListener(this);
        presenter = new BankPresenter();
        // Attached before chooseBank, so callbacks raised by that call have a view to reach.
        presenter.attachView(this);
        // The dialog stays up until showEmpty, hideLoading or showToast dismisses it.
        LoadingDialog.show();
        presenter.chooseBank(getContext());
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the presenter when the fragment is destroyed; presenter is null only if
            // onCreateView never ran.
            presenter.clear();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_card_check) {
            // Trimmed first, so a number of only spaces counts as empty and is not sent.
            String cardNum = cardNumEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cardNum)) {
                ToastUtils.postTextToast("请输入银行卡号");
            } else {
                presenter.validateInput(cardNum);
            }
        } else if (id == R.id.tv_bank_name) {
            if (!hotBanks.isEmpty()) {
                // A picked row's key goes through showBankName, so an empty key shows the
                // not-recognised toast instead of clearing the field.
                new BottomChooseDialog.Builder(getActivity()).setTitle("选择银行").setHeight(325).setItems(hotBanks)
                        .setItemSelectListener(pos -> showBankName(hotBanks.get(pos).getKey())).build().showDialog();
            }
        } else if (id == R.id.tv_location) {
            showCityPicker();
        } else if (id == R.id.tv_save) {
            save();
        }
    }

    public final void save() {
        BankSettlementInfo info = new BankSettlementInfo();
        info.setAccountName(accountNameEdit.getText().toString().trim());
        info.setBankNum(cardNumEdit.getText().toString().trim());
        info.setBankName(bankNameText.getText().toString().trim());
        info.setBranchName(branchEdit.getText().toString().trim());
        info.setArea(provinceId, cityId, countyId);
        // Every field is read trimmed, and the branch is the only text field allowed to be empty.
        // The area counts as filled only when countyId is non-zero. For example, a form with name,
        // number and bank but no loaded or picked place stops at the toast and sends nothing.
        if (TextUtils.isEmpty(info.getAccountName()) || TextUtils.isEmpty(info.getBankNum())
                || TextUtils.isEmpty(info.getBankName()) || countyId == 0) {
            ToastUtils.postTextToast("请填写完整的结算信息");
            return;
        }
        // Dismissed later by hideLoading on success or showToast on failure.
        LoadingDialog.show();
        presenter.saveSettlement(info);
    }

    /** Province, city and county wheels; picking shows the place through the presenter. */
    public final void showCityPicker() {
        // Nothing opens before showCityLists delivers data, or once the fragment is detached.
        if (provinces.isEmpty() || getContext() == null) {
            return;
        }
        NumberPicker first = new NumberPicker(getContext());
        NumberPicker second = new NumberPicker(getContext());
        NumberPicker third = new NumberPicker(getContext());
        fill(first, names(provinces));
        // The wheels start on the first province's first city, so the lists need entries at index
        // 0 of cities and of areas.get(0).
        fill(second, names(cities.get(0)));
        fill(third, names(areas.get(0).get(0)));
        // A new province refills the city and area wheels, and fill resets both to 0, so indexes
        // from the old province are never reused.
        first.setOnValueChangedListener((p, o, n) -> {
            fill(second, names(cities.get(n)));
            fill(third, names(areas.get(n).get(0)));
        });
        // A new city refills only the area wheel, read under the province wheel's current value.
        second.setOnValueChangedListener((p, o, n) -> fill(third, names(areas.get(first.getValue()).get(n))));
        LinearLayout wheels = new LinearLayout(getContext());
        wheels.addView(first);
        wheels.addView(second);
        wheels.addView(third);
        new AlertDialog.Builder(getContext()).setTitle("选择开户行所在地").setView(wheels)
                .setPositiveButton("确定", (d, w) -> {
                    // Confirm reads the three wheel indexes; for example 2, 1, 0 select
                    // provinces.get(2), cities.get(2).get(1) and areas.get(2).get(1).get(0). Only
                    // their ids go to the presenter, and the form's ids change when showLocation
                    // runs.
                    int p = first.getValue();
                    int c = second.getValue();
                    presenter.selectArea(provinces.get(p).getId(), cities.get(p).get(c).getId(),
                            areas.get(p).get(c).get(third.getValue()).getId());
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Maps items to their picker text. An empty list becomes one blank entry, so fill never sets a
     * maximum of -1.
     */
    private static List<String> names(List<? extends com.contrarywind.interfaces.IPickerViewData> items) {
        List<String> names = new ArrayList<>();
        for (com.contrarywind.interfaces.IPickerViewData item : items) {
            names.add(item.getPickerViewText());
        }
        if (names.isEmpty()) {
            names.add("");
        }
        return names;
    }

    private static void fill(NumberPicker picker, List<String> names) {
        // Labels are cleared before the range changes because NumberPicker rejects a label array
        // shorter than its range. With none set, the new range and labels can be applied whether
        // the list grows or shrinks.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        // Each refill starts at the first entry.
        picker.setValue(0);
    }

    /**
     * Fills the form from a saved record and takes its area ids, so save passes the county check
     * without a new pick.
     */
    @Override
    public void showSettlement(BankSettlementInfo info) {
        accountNameEdit.setText(info.getAccountName());
        cardNumEdit.setText(info.getBankNum());
        bankNameText.setText(info.getBankName());
        branchEdit.setText(info.getBranchName());
        provinceId = info.getBankProvinceId();
        cityId = info.getBankCityId();
        countyId = info.getBankCountyId();
    }

    /**
     * Only ends the loading dialog; the form stays blank.
     */
    @Override
    public void showEmpty() {
        LoadingDialog.dismiss();
    }

    @Override
    public void showBankName(String bankName) {
        // On an empty name the field keeps its current text and the user is asked to choose the
        // bank manually.
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.postTextToast("未能识别该卡号的银行，请手动选择");
        } else {
            bankNameText.setText(bankName);
        }
    }

    /**
     * Ids come from the presenter's public fields, so the presenter must set them before calling
     * this.
     */
    @Override
    public void showLocation(String location) {
        locationText.setText(location);
        provinceId = presenter.provinceId;
        cityId = presenter.cityId;
        countyId = presenter.countyId;
    }

    @Override
    public void showCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Replaces the list reference rather than copying into it.
     */
    @Override
    public void showHotBanks(ArrayList<CommonInfo> hotBanks) {
        this.hotBanks = hotBanks;
    }

    /**
     * The three lists must stay index-parallel, as described at the fields.
     */
    @Override
    public void showCityLists(List<CityInfo> provinces, ArrayList<ArrayList<CityInfo.CityBean>> cities,
                              ArrayList<ArrayList<ArrayList<CityInfo.CityBean.AreaDTO>>> areas) {
        this.provinces = provinces;
        this.cities = cities;
        this.areas = areas;
    }

    /**
     * Besides closing the dialog it shows the saved toast, so it stands for a successful save.
     */
    @Override
    public void hideLoading() {
        LoadingDialog.dismiss();
        ToastUtils.postTextToast("保存成功");
    }

    /**
     * Dismisses the dialog first, so any error message also ends the wait.
     */
    @Override
    public void showToast(String msg) {
        LoadingDialog.dismiss();
        ToastUtils.postTextToast(msg);
    }
}
