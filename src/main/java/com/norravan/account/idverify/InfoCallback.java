/*
 * Receives the result of fetching real-name information for an InputIDVerifyFragment and drives
 * that fragment's views. On success the ID hint is shown. If the credential is not valid, a dialog
 * also appears; back presses and outside touches do not dismiss it, and it offers to close the
 * screen or go to real-name verification. A failure switches the fragment to its network-error
 * tip, whose retry button starts the fetch again.
 */
package com.norravan.account.idverify;

import android.view.View;

import app.auth.ApiCallback;
import app.model2.Credential;
import app.dialog.ConfirmDialog;
import scheme.SchemeRouter;
import event.EventBus;

public class InfoCallback implements ApiCallback<Credential> {

    public final InputIDVerifyFragment fragment;

    public InfoCallback(InputIDVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuc(Credential credential) {
        // Replies can arrive after the screen is gone, so nothing touches views unless the
        // activity exists, is not finishing and the fragment is attached.
        if (!InputIDVerifyFragment.checkActive(fragment)) {
            return;
        }
        if (credential.valid) {
            InputIDVerifyFragment.showIdInfo(fragment, credential);
        } else {
            InputIDVerifyFragment.showIdInfo(fragment, credential);
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(fragment.getActivity());
            builder.setTitle("实名认证");
            builder.setDesc("无法获取实名信息，请先进行实名认证");
            builder.setNoText("取消")
                    .setYesText("前往实名")
                    .setNoListener(v -> {
                        onCloseClick(v);
                    })
                    .setYesListener(v -> {
                        onRealNameClick(v);
                    });
            ConfirmDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.showDialog();
        }
    }

    /**
     * Opens the real-name page through the scheme router first, then posts a RealNameTask that
     * closes this fragment by its tag.
     */
    private void onRealNameClick(View v) {
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClickedBefore(v);
        SchemeRouter.createRequest("tmpodcast://open/mine/realName").start();
        EventBus.getInstance().post(new RealNameTask(this));
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClicked(v);
    }

    private void onCloseClick(View v) {
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClickedBefore(v);
        fragment.close();
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onFail(int errorCode, String msg) {
        if (!InputIDVerifyFragment.checkActive(fragment)) {
            return;
        }
        InputIDVerifyFragment.showNetError(fragment);
    }
}
