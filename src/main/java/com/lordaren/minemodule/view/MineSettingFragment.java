/*
 * Settings page with entries for real-name verification, settlement, off-site platforms,
 * qualifications, contracts, account and about, plus a logout card. Every click goes through
 * onClick, which opens a fragment through AppNavigator or starts a scheme request, and most
 * entries first call MineRouter.ensureLogin. The real-name entry shows a status label computed by
 * refreshAuthStatus from cert info. An AccountObserver registered on the EventBus in onCreateView
 * recomputes that label on user-info updates and errors, and closes the page on logout; it is
 * unregistered in onDestroyView.
 */
package com.lordaren.minemodule.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norravan.account.AccountMgr;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwSettingItem;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import app.mine.cert.MineRouter;
import app.dialog.ConfirmDialog;
import event.EventBus;
import navigation.AppNavigator;
import scheme.SchemeRouter;

public class MineSettingFragment extends BaseFragment implements View.OnClickListener {


    private View accountView;
    private KwTitleBar titleBar;
    private CardView logoutCard;
    private KwSettingItem aboutItem, realNameItem;
    private View outStationView, qualificationView, contractListView, settlementView;
    private ConfirmDialog confirmDialog;
    /**
     * Cached in onCreateView before the first refreshAuthStatus call, which needs it to resolve
     * colors.
     */
    private FragmentActivity activity;
    /**
     * Written only by refreshAuthStatus, which builds the label from it.
     */
    private int authStatus;

    public static MineSettingFragment newInstance() {
        return new MineSettingFragment();
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mine_fragment_setting, null);
        activity = getActivity();
        realNameItem = rootView.findViewById(R.id.setting_real_name);
        logoutCard = rootView.findViewById(R.id.card_logout);
        settlementView = rootView.findViewById(R.id.setting_settlement);
        outStationView = rootView.findViewById(R.id.setting_out_station);
        qualificationView = rootView.findViewById(R.id.setting_qualification);
        contractListView = rootView.findViewById(R.id.setting_contract_list);
        accountView = rootView.findViewById(R.id.setting_account);
        aboutItem = rootView.findViewById(R.id.setting_about_mine);


        settlementView.setOnClickListener(this);
        outStationView.setOnClickListener(this);
        qualificationView.setOnClickListener(this);
        contractListView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        realNameItem.setOnClickListener(this);

        aboutItem.setSpliteShow(false);
        logoutCard.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.bar);
        initTitleBar();

        // The card is only ever made visible here; without a login it keeps the visibility the
        // layout gives it.
        if (MineRouter.getCertInfo() != null && MineRouter.getCertInfo().isLogin()) {
            logoutCard.setVisibility(View.VISIBLE);
        }
        // Must run after activity is set above, because every branch of refreshAuthStatus resolves
        // a color with it.
        refreshAuthStatus();

        registerAccountListener();
        log(rootView);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(AccountObserver.classGetter, accountListener);
    }

    private void initTitleBar() {
        titleBar.setMainTitle(getString(R.string.mine_setting));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
    }

    private void showLogoutDialog() {
        // Logout happens only through the yes button, which calls onLogoutClick.
        new ConfirmDialog.Builder(getActivity())
                .setTitle("退出登录")
                .setDesc("确定退出当前账号吗?")
                .setYesListener(this::onLogoutClick)
                .create()
                .showDialog();
    }

    private void onLogoutClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // Both the logout and hiding the card depend on the aptitude service being present; when
        // it is null, the click is only reported.
        if (MineRouter.getAptitudeService() != null) {
            AccountMgr.getInstance().logout();
            logoutCard.setVisibility(View.GONE);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void onClick(View view) {
        // Entries guarded by ensureLogin open only when it returns true; settlement, about and
        // logout skip that check.
        EventCollector.getInstance().onViewClickedBefore(view);

        int id = view.getId();
        if (id == R.id.setting_real_name) {//实名认证
            if (MineRouter.ensureLogin()) {
                MineRouter.openRealName();
            }
        } else if (id == R.id.setting_settlement) {//结算信息
            SchemeRouter.createRequest("tmpodcast://open/mine/bank").start();
        } else if (id == R.id.setting_out_station) {//站外平台
            if (MineRouter.ensureLogin()) {
                AppNavigator.getInstance().push(MinePlatformFragment.newInstance());
            }
        } else if (id == R.id.setting_about_mine) {//关于我们
            AppNavigator.getInstance().push(MineAboutFragment.newInstance());
        } else if (id == R.id.setting_qualification) {//资质信息
            if (MineRouter.ensureLogin()) {
                SchemeRouter.createRequest("tmpodcast://open/mine/aptitude_home").start();
            }
        } else if (id == R.id.card_logout) {//退出登录
            showLogoutDialog();
        } else if (id == R.id.setting_contract_list) {//签约列表
            if (MineRouter.ensureLogin()) {
                AppNavigator.getInstance().push(MineContractTabFragment.newInstance(null));
            }
        } else if (id == R.id.setting_account) {//账号信息
            if (MineRouter.ensureLogin()) {
                SchemeRouter.createRequest("tmpodcast://open/user?page=setting").start();
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }


    private void log(View view) {
        MineRouter.setElementId(view, "setup");
        MineRouter.reportEvent(outStationView,"outside");
        MineRouter.reportEvent(realNameItem,"realname");
        MineRouter.reportEvent(settlementView,"settle");
        MineRouter.reportEvent(aboutItem,"aboutus");
        MineRouter.reportEvent(titleBar.getBackView(),"return");
    }

    private void refreshAuthStatus() {
        // Status 2 gives the verified text in green, and statuses 1 and 3 get their own texts in
        // red. Any other value, or no login, keeps the pending default in red. For example, a
        // logged-in user with status 0 sees the pending text in red.
        int color;
        String authStatusText = "待认证";
        if (MineRouter.getCertInfo() != null && MineRouter.getCertInfo().isLogin()) {
            authStatus = MineRouter.getCertInfo().getAuthStatus();
            if (authStatus == 2) {
                color = ContextCompat.getColor(activity, R.color.mine_color_ff2ac972);
                authStatusText = "已认证";
            } else if (authStatus == 1) {
                color = ContextCompat.getColor(activity, R.color.red);
                authStatusText = "认证中";
            } else if (authStatus == 3) {
                color = ContextCompat.getColor(activity, R.color.red);
                authStatusText = "认证未通过";
            } else {
                color = ContextCompat.getColor(activity, R.color.red);
            }
        } else {
            color = ContextCompat.getColor(activity, R.color.red);
        }
        realNameItem.setSubTitleCenter(authStatusText);
        realNameItem.setSubTitleCenterColor(color);
    }


    /**
     * Login, account-change and token callbacks are handed on to AccountObserverHelper; only
     * user-info updates, errors and logout affect this page.
     */
    private final AccountObserver accountListener = new AccountObserver() {
        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void onAccountChanged() {
            AccountObserverHelper.notifyLogin(this);
        }

        @Override
        public void onUserInfoUpdated() {
            refreshAuthStatus();
        }

        @Override
        public void onError(String str) {
            refreshAuthStatus();
        }

        @Override
        public void onTokenChanged(String oldToken) {
            AccountObserverHelper.addTokenObserver(this, oldToken);
        }

        @Override
        public void IAccountMgrObserver_OnLogout(boolean isInBJ) {
            // Recomputes the label and then closes the page.
            refreshAuthStatus();
            close();
        }
    };

    private void registerAccountListener() {
        // Paired with the unregister in onDestroyView, so each created view adds and later removes
        // the same observer instance.
        EventBus.getInstance().register(AccountObserver.classGetter, accountListener);
    }

}
