/*
 * Account settings page with three rows: cancel the account, change the phone number, and open
 * linked-login binding. The ReportContext given to newInstance is kept and passed on to each
 * AuthNavigator call the rows make. The phone row's subtitle comes from the account summary in
 * AccountMgr. It is read when the view is built and read again whenever an AccountObserver
 * registered on the EventBus reports a user-info update. The observer is registered in
 * onViewCreated and unregistered in onDestroyView, so it listens only while a view exists.
 */
package com.norravan.account.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountMgr;
import com.norravan.account.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwSettingItem;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import auth.AuthNavigator;
import app.dialog.ConfirmDialog;
import app.model2.SlotConfig;
import navigation.AppNavigator;
import report.ReportContext;
import event.EventBus;

/**
 * <p>
 * 账号设置页
 */

public class AccountSettingFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "usermodule_AccountSettingFragment";
    private KwSettingItem cancellationItem;
    private KwSettingItem changePhoneItem;
    private KwSettingItem thirdBindItem;
    /**
     * This is set only through newInstance; a fragment built any other way passes null on to the
     * navigator.
     */
    private ReportContext account;


    public static AccountSettingFragment newInstance(ReportContext account) {
        AccountSettingFragment fragment = new AccountSettingFragment();
        fragment.account = account;
        return fragment;
    }

    @Override
    public String tag() {
        return TAG;
    }


    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // Cancellation is the only row behind a confirmation dialog; cancelAccount runs only from
        // the dialog's confirm button.
        if (view == cancellationItem) {
            new ConfirmDialog.Builder(getActivity()).setTitle("即将开始注销").setDesc("注销账号完成后不可找回，是否确认注销账号").setNoText("").setYesText("")
                    .setYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventCollector.getInstance().onViewClickedBefore(view);
                            AuthNavigator.cancelAccount(account);
                            EventCollector.getInstance().onViewClicked(view);
                        }
                    }).create().showDialog();

        } else if (view == thirdBindItem) {
            AuthNavigator.openThirdBind(account);

        } else if (view == changePhoneItem) {
            AuthNavigator.openChangePhone(account);
        }
        // The click is reported for any clicked view, whether or not it matched a row.
        EventCollector.getInstance().onViewClicked(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usermodule_fragment_account_setting, container, false);
        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.in_title_bar);
        titleBar.setBackListener(AccountSettingFragment::exitPage);
        titleBar.setBackgroundResource(R.color.kw_common_cl_transparent);//透明
        titleBar.setMainTitle("");
        cancellationItem = (KwSettingItem) view.findViewById(R.id.setting_cancellation);
        changePhoneItem = (KwSettingItem) view.findViewById(R.id.setting_change_phone);
        thirdBindItem = (KwSettingItem) view.findViewById(R.id.setting_third_bind);
        cancellationItem.setOnClickListener(this);
        changePhoneItem.setOnClickListener(this);
        thirdBindItem.setOnClickListener(this);

        thirdBindItem.setSpliteShow(false);

        // The summary is read once here. Later changes reach the row only through
        // loginListener.onUserInfoUpdated.
        SlotConfig accountInfo = AccountMgr.getInstance().copyAccount();
        changePhoneItem.setSubTitleCenter(accountInfo.getSummary());
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This uses the same class key and listener instance as the register call in
        // onViewCreated, so each view's registration is paired with an unregistration.
        EventBus.getInstance().unregister(AccountObserver.classGetter, loginListener);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getInstance().register(AccountObserver.classGetter, loginListener);
    }

    /**
     * The listener is held in a final field, so register and unregister always get the same
     * instance.
     */
    private final AccountObserver loginListener = new AccountObserver() {
        @Override
        public void onUserInfoUpdated() {
            // Skips a callback that arrives before onCreateView has assigned the row.
            if (changePhoneItem == null) {
                return;
            }
            SlotConfig accountInfo = AccountMgr.getInstance().copyAccount();
            changePhoneItem.setSubTitleCenter(accountInfo.getSummary());

        }

        @Override
        public void IAccountMgrObserver_OnLogout(boolean z) {
            // This callback and the ones below leave the page untouched; each hands this observer
            // and its argument to AccountObserverHelper.
            AccountObserverHelper.setLoginState(this, z);
        }

        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void onAccountChanged() {
            AccountObserverHelper.notifyLogin(this);
        }

        @Override
        public void onTokenChanged(String s) {
            AccountObserverHelper.removeTokenObserver(this, s);
        }

        @Override
        public void onError(String s) {
            AccountObserverHelper.addTokenObserver(this, s);
        }
    };

    /**
     * The method is static because it needs no fragment state; the back action only steps the
     * navigator back one page.
     */
    private static void exitPage() {
        AppNavigator.getInstance().back();
    }
}
