/*
 * Lets the user enter real-name verification details or view the ones already stored. When logged
 * in, onCreateView caches the auth status from cert info and asks a RealNamePresenter to load the
 * stored record. The record comes back through showRealNameInfo, and the cached status then picks
 * between the input form and the read-only view. The save button validates the form and opens a
 * RealNameAuthDialog, and the expiry field opens a date picker that can also mark the card as
 * never expiring. A PlatformListener registered on the EventBus for the view's lifetime reloads
 * the record after a successful submission.
 */
package com.lordaren.minemodule.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.MineRealNameInfo;

import app.mine.cert.IdCardValidator;
import app.mine.cert.MineRouter;
import app.mine.contract.RealNameContract;
import app.dialog.ConfirmDialog;
import dialog.DatePickerDialog;
import event.EventBus;
import app.mine.realname.RealNameAuthDialog;
import app.toast.ToastUtils;
import ui.DialogUtil;
import app.ui.KeyboardUtil;

import mine.RealNamePresenter;

import thirdparty.PlatformListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineRealNameFragment extends BaseFragment implements View.OnClickListener, RealNameContract.RealNameView {

    private KwTitleBar titleBar;
    private EditText realNameInput, idCardInput;
    private TextView overDateView, cardTypeView, realNameView, idCardView, saveView;

    private View showView;
    private RealNameAuthDialog confirmDialog;
    private NestedScrollView scrollInputView;

    /**
     * Copy of the cert-info status taken at load time: 2 shows the read-only view, and 3 reopens
     * the input form with the old data. realNameListener sets it to 2 after a success.
     */
    private int authStatus;
    /**
     * Created on the first showDatePicker call and reused by every later one.
     */
    private DatePickerDialog datePicker;
    /**
     * True once the user picks the forever option. submitRealName then sends FOREVER_DATE instead
     * of the label shown in the date field.
     */
    private boolean foreverValid;
    /**
     * Expiry date submitted for a card marked as never expiring.
     */
    public static final String FOREVER_DATE = "2999-12-31";
    private View rootView;

    public static MineRealNameFragment newInstance() {
        return new MineRealNameFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_fragment_input_real_name, null);
        titleBar = rootView.findViewById(R.id.bar);
        scrollInputView = rootView.findViewById(R.id.scroll_input_view);
        showView = rootView.findViewById(R.id.show_view);

        realNameInput = rootView.findViewById(R.id.et_real_name);
        idCardInput = rootView.findViewById(R.id.et_id_card);
        overDateView = rootView.findViewById(R.id.tv_over_date);
        cardTypeView = rootView.findViewById(R.id.tv_card_type);
        realNameView = rootView.findViewById(R.id.tv_real_name);
        idCardView = rootView.findViewById(R.id.tv_id_card);
        saveView = rootView.findViewById(R.id.tv_save);

        saveView.setOnClickListener(this);
        overDateView.setOnClickListener(this);

        initTitleBar();
        loadRealNameInfo();

        // Registered here and unregistered in onDestroyView, so the pair follows the view's
        // lifetime and a recreated view registers again.
        registerAuthListener();
        KeyboardUtil.bindHideOnTouch(rootView);
        reportExposure();

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    private void loadRealNameInfo() {
        // Without a login nothing is loaded, so bindRealNameInfo never runs and the views keep the
        // visibility the layout gives them.
        if (MineRouter.getCertInfo() == null || !MineRouter.getCertInfo().isLogin()) {
            return;
        }
        authStatus = MineRouter.getCertInfo().getAuthStatus();
        // The presenter is not kept; its result arrives through showRealNameInfo.
        new RealNamePresenter(this).loadRealName();
    }

    private void registerAuthListener() {
        EventBus.getInstance().register(PlatformListener.PROVIDER, realNameListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(PlatformListener.PROVIDER, realNameListener);
    }

    private void initTitleBar() {
        titleBar.setMainTitle(getString(R.string.mine_real_name_info));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
    }

    private void reportExposure() {
        MineRouter.reportEvent(idCardInput,"idcard");
        MineRouter.reportEvent(overDateView,"date");
        MineRouter.reportEvent(realNameInput,"name");
        MineRouter.reportEvent(titleBar.getBackView(),"return");
    }

    /**
     * Checks run in this order: name present, ID card present, ID card format, expiry date
     * present. The first check that fails shows its toast and stops, so a blank name with a
     * malformed ID card reports only the missing name.
     */
    private void submitRealName() {
        String name = realNameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        // When the forever option was chosen the constant is used, so the display label in
        // overDateView is not submitted.
        String date = foreverValid ? FOREVER_DATE : overDateView.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.postTextToast(getString(R.string.mine_input_real_name));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.postTextToast(getString(R.string.mine_input_id_card));
            return;
        }
        if (!IdCardValidator.isValidIdCard(idCard)) {
            ToastUtils.postTextToast(getString(R.string.mine_input_idcard_validator));
            return;
        }
        if (TextUtils.isEmpty(date)) {
            ToastUtils.postTextToast(getString(R.string.mine_input_over_time));
            return;
        }
        // built from the current input each time so edits after a cancelled submit are not lost
        confirmDialog = new RealNameAuthDialog(mActivity, name, idCard, date);
        confirmDialog.showDialog();
    }

    @SuppressLint("SetTextI18n")
    private void bindRealNameInfo(MineRealNameInfo.DataDTO data) {
        if (data != null) {
            if (authStatus == 3) {//认证失败，重新填写实名认证信息
                showInputMode();
                realNameInput.setText(data.getRealName());
                idCardInput.setText(data.getCardNum());
                String date = data.getCardEndTime();
                overDateView.setText(date);
                MineRouter.setElementId(rootView, "attestfail");
            } else if (authStatus == 2) {//认证成功，展示已上传的实名认证信息
                scrollInputView.setVisibility(View.GONE);
                saveView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);

                idCardView.setText(data.getCardNum());
                realNameView.setText(data.getRealName());
                // Card types 1 and 2 get their own labels; every other value, including unknown
                // ones, shows the passport label.
                if (data.getCardType() == 1) {
                    cardTypeView.setText("二代身份证");
                } else if (data.getCardType() == 2) {
                    cardTypeView.setText("港澳台");
                } else {
                    cardTypeView.setText("护照");
                }
                MineRouter.setElementId(rootView, "realname");
            }
        } else {//未认证
            showAuthDialog();
            showInputMode();
            MineRouter.setElementId(rootView, "realnameedit");
        }
    }

    private void showAuthDialog() {
        // Returns without showing anything when the fragment has no activity, since the builder
        // needs one.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Agreeing only reports the click and leaves the form open; declining closes the page
        // through closeWithReport.
        new ConfirmDialog.Builder(activity)
                .setTitle("实名认证申请")
                .setDesc(activity.getString(R.string.mine_real_name_tips))
                .setNoText("不同意")
                .setYesText("同意")
                .setYesListener(MineRealNameFragment::reportDialogClick)
                .setNoListener(this::closeWithReport)
                .create().showDialog();
    }

    /**
     * Static, so it can serve as a method reference without holding the fragment; it only feeds
     * the click to the event collector.
     */
    private static void reportDialogClick(@Nullable View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        EventCollector.getInstance().onViewClicked(view);
    }

    private void closeWithReport(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // close runs between the two collector calls, matching the before-and-after order used in
        // onClick.
        close();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void showInputMode() {
        scrollInputView.setVisibility(View.VISIBLE);
        saveView.setVisibility(View.VISIBLE);
        showView.setVisibility(View.GONE);
    }

    @Override
    public void showRealNameInfo(MineRealNameInfo.DataDTO data) {
        bindRealNameInfo(data);
    }

    @Override
    public void close() {
        // Hides the soft keyboard first, while getView still returns this fragment's view.
        KeyboardUtil.hideKeyboard(getView());
        super.close();
    }

    @Override
    public void onClick(View view) {
        // Every click is wrapped in the collector's before and after calls, whichever branch runs.
        EventCollector.getInstance().onViewClickedBefore(view);

        int id = view.getId();
        if (id == R.id.tv_save) {
            submitRealName();
        } else if (id == R.id.tv_over_date) {
            showDatePicker();
        }

        EventCollector.getInstance().onViewClicked(view);
    }

    private void showDatePicker() {
        // Other dialogs on the activity are dismissed first so the picker does not open on top of
        // them.
        DialogUtil.dismissDialogs(getActivity());
        if (datePicker == null) {
            datePicker = new DatePickerDialog(mActivity, "结束时间", true);
        }
        // The listener is set again on every open and writes directly into overDateView and
        // foreverValid.
        datePicker.setOnDateSelectListener(new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSet(Date date) {
                if (overDateView != null) {
                    overDateView.setText(formatDate(date));
                }
                // Picking a real date undoes an earlier forever choice, so submitRealName goes
                // back to using the shown text.
                foreverValid = false;
            }

            @Override
            public void onForever() {
                foreverValid = true;
                overDateView.setText("永久");
            }
        });
        datePicker.show();
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(Date date) {
        // A new formatter is made on each call, giving a four-digit year, two-digit month and
        // two-digit day joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * On success it sets the cached status to 2, the value this page and the settings page treat
     * as verified, and reloads the record so the verified info shows.
     */
    private final PlatformListener realNameListener = (isSuccess, errCode, errMsg) -> {
        // Failures are ignored here. On success, both the shared cert info and this page's copy
        // are updated before the reload, so the record binds in read-only mode.
        if (isSuccess) {
            if (MineRouter.getCertInfo() != null) {
                MineRouter.getCertInfo().setAuthStatus(2);
            }
            authStatus = 2;
            new RealNamePresenter(this).loadRealName();
        }
    };

}
