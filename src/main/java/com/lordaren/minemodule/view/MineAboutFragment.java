/*
 * Builds an about screen. onCreateView inflates the layout, makes this fragment the click listener
 * of each setting row, fills in the version text and tags views for event reporting. onClick picks
 * an action by view id: protocol rows open a URL, mostly taken from the account config, and the
 * feedback row shows a dialog that is built once. A missing account config stops every row action
 * and shows a toast instead. Each click is wrapped in before and after collector calls, so both
 * run whichever branch is taken.
 */
package com.lordaren.minemodule.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwSettingItem;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;

import app.dialog.TipsDialog;
import app.mine.cert.MineRouter;
import app.support.AppHolder;
import app.toast.ToastUtils;
import app.ui.AppInfo;
import app.ui.ClickCallback;

public class MineAboutFragment extends BaseFragment implements View.OnClickListener {

    public KwTitleBar titleBar;
    public TipsDialog feedbackDialog;

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        int id = v.getId();
        // This check runs before any id match, so while the config is null no row works, not even
        // feedback, which does not need the config. Each branch fetches the config again rather
        // than keeping it.
        if(MineRouter.getAccountConfig() == null) {
            ToastUtils.postTextToast("居然出错了，请稍后再试");
        } else if (id == R.id.setting_user_protocol) {
            MineRouter.openUrl(MineRouter.getAccountConfig().getUserAgreementUrl());
        } else if (id == R.id.setting_private_protocol) {
            MineRouter.openUrl(MineRouter.getAccountConfig().getPrivacyPolicyUrl());
        } else if(id == R.id.setting_service_protocol) {
            MineRouter.openUrl(MineRouter.getAccountConfig().getServiceProtocolUrl());
        } else if(id == R.id.setting_user_feedback){
            showFeedbackDialog();
        } else if(id == R.id.setting_third_share_protocol){
            MineRouter.openUrl(
                    MineRouter.getAccountConfig().getThirdShareProtocolUrl());
        } else if(id == R.id.setting_third_private_sdk_protocol) {
            MineRouter.openUrl("https://portal.example/agreement/dataCollectList?hideNavbar=hide");
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null parent means the layout root's own layout params are not applied when the
        // view is attached.
        View root = inflater.inflate(R.layout.mine_fragment_about,null);

        KwSettingItem serviceProtocol = root.findViewById(R.id.setting_service_protocol);
        serviceProtocol.setSpliteShow(false);
        serviceProtocol.setOnClickListener(this);

        titleBar = root.findViewById(R.id.bar);
        TextView versionText = root.findViewById(R.id.tv_version);


        KwSettingItem userProtocol = root.findViewById(R.id.setting_user_protocol);
        userProtocol.setOnClickListener(this);

        View privateProtocol = root.findViewById(R.id.setting_private_protocol);
        privateProtocol.setOnClickListener(this);

        View feedbackView = root.findViewById(R.id.setting_user_feedback);
        feedbackView.setOnClickListener(this);

        root.findViewById(R.id.setting_third_share_protocol).setOnClickListener(this);
        root.findViewById(R.id.setting_third_private_sdk_protocol).setOnClickListener(this);

        // Tapping the logo shows the distribution channel
        root.findViewById(R.id.mine_about_logo).setOnClickListener(new ClickCallback() {
            @Override
            public void onClick() {
                ToastUtils.postTextToast("CHANNEL:" + AppInfo.channel);
            }
        });

        // Set after all lookups; getVersionText may still return an empty value, and the text is
        // then set to it.
        versionText.setText(getVersionText());
        initTitleBar();
        MineRouter.setElementId(root,"aboutus");
        // Only these three rows and the back view get report tags; the feedback and third-party
        // rows are not tagged here.
        MineRouter.reportEvent(userProtocol,"useragreement");
        MineRouter.reportEvent(serviceProtocol,"agreement");
        MineRouter.reportEvent(privateProtocol,"privacyagreement");
        MineRouter.reportEvent(titleBar.getBackView(),"return");
        // Called last, once every listener and tag is in place, just before the view is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    /**
     * Uses titleBar, which onCreateView assigns, so calling this before the view exists would fail
     * on a null field.
     */
    public final void initTitleBar() {
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
    }
    /**
     * Prefers the value already cached in AppInfo. Only when that is null or empty does it ask
     * AppInfo to read the version through the application context.
     */
    public String getVersionText() {
        String versionName = AppInfo.versionName;
        if(TextUtils.isEmpty(versionName)){
            versionName = AppInfo.getVersionName(AppHolder.getAppContext());
        }
        return versionName;
    }
    public final void showFeedbackDialog() {
        // The dialog is created on the first tap, using the current activity, and the same
        // instance is shown on later taps.
        if(feedbackDialog == null) {
            feedbackDialog = new TipsDialog.Builder(getActivity())
                    .setTitle("联系客服反馈意见")
                    .setDesc(getString(R.string.mine_feedback_dec))
                    .setIconRes(R.drawable.base_kefu_wechat)
                    .create();
        }
        feedbackDialog.showDialog();
    }

    /**
     * Sets no arguments bundle, so the fragment needs no input to build its view.
     */
    public static MineAboutFragment newInstance() {
        MineAboutFragment fragment = new MineAboutFragment();
        return fragment;
    }
}
