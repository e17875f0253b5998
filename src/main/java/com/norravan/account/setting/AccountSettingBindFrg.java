/*
 * Shows whether the account has one particular linked login and lets the user bind or unbind it
 * from a single setting row. Each new view fetches the account's identities through AccountMgr and
 * shows one of three views: a loading view, the content, or a retry tip. The bound flag is derived
 * from the fetched identity list. Tapping the row starts binding through the AccountBinder
 * presenter right away, or, when already bound, asks for confirmation first and then unbinds. The
 * presenter callback stores the result in bound, refreshes the row subtitle and pops navigation
 * back to this page by TAG.
 */
package com.norravan.account.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountMgr;
import com.norravan.account.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwSettingItem;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import java.util.List;

import app.auth.ApiCallback;
import app.account.bind.AccountBinder;
import app.dialog.ConfirmDialog;
import app.model2.ItemInfo;
import navigation.AppNavigator;
import app.toast.ToastUtils;

public class AccountSettingBindFrg extends BaseFragment implements View.OnClickListener {
    private ConfirmDialog dialog;
    public static final String TAG = AccountSettingBindFrg.class.getName();
    private View loadingView;
    private View contentView;
    private KwSettingItem bindItem;
    private KwTipView tipView;
    /**
     * Starts false. It is set from the identity list in updateBindState and from each binder
     * result, and onClick reads it to choose between bind and unbind.
     */
    private boolean bound;
    private final AccountBinder presenter;

    public static AccountSettingBindFrg newInstance() {
        return new AccountSettingBindFrg();
    }

    public AccountSettingBindFrg() {
        this.bound = false;
        this.presenter = new AccountBinder();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usermodule_account_fragment_setting_third_bind, container, false);
        KwTitleBar titleBar = view.findViewById(R.id.in_title_bar);
        titleBar.setBackListener(AccountSettingBindFrg::onBackClick);
        titleBar.setBackgroundResource(R.color.kw_common_cl_transparent);
        titleBar.setMainTitle("");

        bindItem = view.findViewById(R.id.setting_bind_wx);
        loadingView = view.findViewById(R.id.loading_v);
        contentView = view.findViewById(R.id.v_content);
        tipView = view.findViewById(R.id.tip_view);

        tipView.setJumpButtonClick(this::onRetryClick);
        bindItem.setOnClickListener(this);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view runs a fresh identity fetch, so the row follows the server's list rather
        // than a bound value kept from an earlier view.
        loadBindState();

        presenter.setCallback(new ApiCallback<AccountBinder.BindResult>() {
            @Override
            public void onSuc(AccountBinder.BindResult data) {
                // bound follows data.success, and the subtitle is redrawn from it before
                // navigation returns to this page.
                bound = data.success;
                refreshBindSubtitle();
                AppNavigator.getInstance().popTo(TAG, false);
                // A success message appears only when it is non-empty; the failure path below
                // likewise shows a toast only for a non-empty message.
                if (!TextUtils.isEmpty(data.message)) {
                    ToastUtils.postTextToastSafe(data.message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                AppNavigator.getInstance().popTo(TAG, false);
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                ToastUtils.postTextToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click is reported for every view, including views that match no branch:
        // onViewClickedBefore here and onViewClicked at the end.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == bindItem) {
            // Unbinding needs confirmation. Any earlier dialog still showing is dismissed first,
            // so the dialog field holds only one confirm dialog at a time.
            if (bound) {
                // 解绑
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder(getActivity());
                dialog = dialogBuilder.setTitle("").setDesc("是否确定解绑微信登录？解绑后不支持该登录方式快速登录").setNoText("").setYesText("").setYesListener(this::onUnbindClick).create();
                dialog.showDialog();

            } else {
                // 绑定
                presenter.syncBinding(true);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    private static void onBackClick() {
        AppNavigator.getInstance().back();
    }

    private void loadBindState() {
        showLoading();
        AccountMgr.getInstance().fetchIdentities(new ApiCallback<List<ItemInfo>>() {
            @Override
            public void onSuc(List<ItemInfo> data) {
                updateBindState(data);
            }

            @Override
            public void onFail(int code, String message) {
                showNetError();
            }
        });
    }

    /**
     * Retry reruns the whole load, which first shows the loading view again.
     */
    private void onRetryClick(View view) {
        loadBindState();
    }

    /**
     * After showLoading, showNetError or updateBindState, exactly one of the three views is
     * visible. The other two become INVISIBLE and keep their layout space.
     */
    private void showNetError() {
        loadingView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.VISIBLE);
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, 0, R.string.usermodule_net_error);
    }

    private void refreshBindSubtitle() {
        if (bound) {
            // Only the bound state gets subtitle text; the unbound state clears it.
            bindItem.setSubTitleCenter("已绑定，去解绑");
        } else {
            bindItem.setSubTitleCenter("");
        }
    }

    private void updateBindState(List<ItemInfo> data) {
        loadingView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);

        boolean isWeChatBound = false;
        if (data != null) {
            for (ItemInfo info : data) {
                // Null entries are skipped, and the first entry with code 2 marks the row bound.
                // Example: codes [1, null, 2] give true at the third entry; [1, 3] or null data
                // give false.
                if (info != null && info.code == 2) {
                    isWeChatBound = true;
                    break;
                }
            }
        }

        this.bound = isWeChatBound;
        refreshBindSubtitle();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
    }

    /**
     * This is the confirm action of the unbind dialog. It sends syncBinding(false), wrapped in the
     * same click reporting calls as onClick.
     */
    private void onUnbindClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        presenter.syncBinding(false);
        EventCollector.getInstance().onViewClicked(view);
    }
}
