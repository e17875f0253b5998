/*
 * Shows the signed-in account's phone summary and lets the user start a phone change when the
 * server allows it. After the view is created, loadStatus shows a loading view and asks AccountMgr
 * for a StatusInfo. The reply switches between three mutually exclusive states: loading, a
 * network-error tip with retry, or the content views. The PhoneChanger is built in onViewCreated,
 * started from the change button and released in onDestroyView. On success it pops navigation to
 * this fragment's TAG.
 */
package com.norravan.account.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountMgr;
import com.norravan.account.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.account.bind.PhoneChanger;
import app.auth.ApiCallback;
import app.model2.StatusInfo;
import app.toast.ToastUtils;

import navigation.AppNavigator;

/**
 * Navigation target key; the phone changer's success callback pops to this name.
 */
public class AccountChangePhoneFrg  extends BaseFragment implements View.OnClickListener {
    public static final String TAG = AccountChangePhoneFrg.class.getName();

    public KwTipView tipView;
    public View loadingView;
    public TextView timeTipView,phoneNumView;
    public View changeButton;
    /**
     * Views hidden together while loading or on error and revealed together in showContent;
     * timeTipView is one of them.
     */
    public View contentViews[];
    public PhoneChanger phoneChanger;

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        for (View v : contentViews) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public final void showNetError() {
        loadingView.setVisibility(View.INVISIBLE);
        for (View v : contentViews) {
            v.setVisibility(View.INVISIBLE);
        }

        tipView.setVisibility(View.VISIBLE);
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, 0, R.string.usermodule_net_error);
    }

    /**
     * The loop first makes timeTipView visible along with the rest, so the flag check after it
     * must run second to hide it again when a change is allowed. With flag true the button is
     * enabled and the tip is hidden. With flag false the button is disabled and the label from
     * StatusInfo is shown.
     */
    public final void showContent(StatusInfo statusInfo) {
        loadingView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        for (View v : contentViews) {
            v.setVisibility(View.VISIBLE);
        }

        changeButton.setEnabled(statusInfo.flag);
        if (statusInfo.flag) {
            timeTipView.setVisibility(View.INVISIBLE);
        } else {
            timeTipView.setText(statusInfo.label);
            timeTipView.setVisibility(View.VISIBLE);
        }
    }

    public static AccountChangePhoneFrg newInstance() {
        AccountChangePhoneFrg accountChangePhoneFrg = new AccountChangePhoneFrg();
        return accountChangePhoneFrg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view fields below are found in this root. They are used by showLoading, showNetError
        // and showContent, so those methods need onCreateView to have run first.
        View root = inflater.inflate(R.layout.usermodule_account_change_phone_frg, container, false);

        initTitleBar(root);

        loadingView = root.findViewById(R.id.loading_v);
        tipView = root.findViewById(R.id.tip_view);
        changeButton = root.findViewById(R.id.tv_change);
        timeTipView = root.findViewById(R.id.tv_time_tip);
        phoneNumView = root.findViewById(R.id.tv_phone_num);
        contentViews = new View[]{
                root.findViewById(R.id.iv_top_icon),
                root.findViewById(R.id.tv_title),
                phoneNumView,
                changeButton,
                timeTipView,
                root.findViewById(R.id.tv_phone_tip)
        };

        // The error tip's button re-runs the whole status request, and the request starts again
        // from the loading state.
        tipView.setJumpButtonClick(v -> onTipRetry(v));

        // 设置UI内容
        phoneNumView.setText(AccountMgr.getInstance().copyAccount().getSummary());

        changeButton.setOnClickListener(this);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The changer was created in onViewCreated, so each view lifecycle builds one changer and
        // releases it here.
        phoneChanger.release();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A failure with an empty message is dropped silently. A success toasts any message and
        // then returns navigation to this fragment's TAG entry, passing true.
        phoneChanger = new PhoneChanger(new PhoneChanger.ResultListener() {
            @Override
            public void onFail(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                ToastUtils.postTextToast(msg);
            }

            @Override
            public void onSuc(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.postTextToast(msg);
                }
                AppNavigator.getInstance().popTo(TAG, true);
            }
        });

        loadStatus();
    }

    public final void loadStatus() {
        showLoading();

        // The first argument is passed as null. On success the server's StatusInfo drives
        // showContent; any failure, whatever the error code, shows the no-connection tip.
        AccountMgr.getInstance().checkRegistration(null, new ApiCallback<StatusInfo>() {
            @Override
            public void onSuc(StatusInfo data) {
                showContent(data);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showNetError();
            }
        });
    }

    private void onTipRetry(View v) {
        loadStatus();
    }

    public final void initTitleBar(View root) {
        KwTitleBar titleBar = root.findViewById(R.id.in_title_bar);
        titleBar.setBackListener(() -> goBack());
        // Transparent background and an empty main title, so only the back action is visible in
        // the bar.
        titleBar.setBackgroundResource(R.color.kw_common_cl_transparent);
        titleBar.setMainTitle("");
    }

    public static void goBack() {
        AppNavigator.getInstance().back();
    }

    @Override
    public void onClick(View v) {
        // The click is wrapped in before/after event-collector calls; only the change button does
        // anything between them.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == changeButton) {
            phoneChanger.startChangePhone();
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
