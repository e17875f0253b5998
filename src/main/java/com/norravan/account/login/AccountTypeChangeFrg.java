/*
 * Shows a two-option account-type screen. onCreateView inflates the layout, looks up the two
 * option views and registers this fragment as the click listener for both. onClick then acts on
 * whichever option was tapped: the anchor option opens the account-type flow with the loginType
 * passed to newInstance, and the MCN option only shows an alert. Each click is wrapped in
 * EventCollector before/after calls so the reporting library sees every tap.
 */
package com.norravan.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountFacade;
import com.norravan.account.R;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import auth.AuthHelper;
import app.model2.SlotConfig;
import report.ReportContext;

public class AccountTypeChangeFrg extends BaseFragment implements View.OnClickListener {
    public View anchorView;
    public View mcnView;
    public ReportContext psrcInfo;

    public SlotConfig loginType;
    /**
     * Both values are assigned straight to fields instead of an arguments Bundle. If the framework
     * recreates the fragment through its no-arg constructor, psrcInfo and loginType are therefore
     * null.
     */
    public static AccountTypeChangeFrg newInstance(ReportContext psrcInfo, @NonNull SlotConfig loginType) {
        AccountTypeChangeFrg accountTypeChangeFrg = new AccountTypeChangeFrg();
        accountTypeChangeFrg.psrcInfo = psrcInfo;
        accountTypeChangeFrg.loginType = loginType;
        return accountTypeChangeFrg;
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // Views are compared by reference with those found in onCreateView. A view that matches
        // neither option only reaches the reporting calls.
        if (view == anchorView) {
            AuthHelper.openAccountType("", loginType);
        } else if (view == mcnView) {
            // This option never navigates anywhere; it only shows a fixed alert dialog, attached
            // to the current activity.
            AccountFacade.getInstance().showAlertDialog(getActivity(), "移动端暂不支持企业入驻", "当前暂不支持企业入驻,请在PC端前往portal.example进行申请");
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.usermodule_account_type_frg, container, false);

        anchorView = root.findViewById(R.id.iv_anchor);
        mcnView = root.findViewById(R.id.iv_mcn);
        anchorView.setOnClickListener(this);
        mcnView.setOnClickListener(this);

        // Notifies the reporting library of the inflated view just before it is handed back to the
        // framework.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
