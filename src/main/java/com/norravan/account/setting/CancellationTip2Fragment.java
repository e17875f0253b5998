/*
 * Second notice page of account cancellation. A countdown unlocks its button, and a tap then asks
 * the server through AccountMgr.fetchNotice whether the account may be cancelled. timeUp gates the
 * button, and a destroyed flag mutes timer ticks and network replies that arrive after
 * onDestroyView. A loading dialog covers the request. The reply either opens the final
 * cancellation page or shows a dialog built from the returned name and value, whose confirm button
 * routes to a fixed in-app scheme. Failures and null replies end as toasts.
 */
package com.norravan.account.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.AccountMgr;
import com.norravan.account.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.auth.ApiCallback;
import auth.AuthNavigator;
import app.dialog.ConfirmDialog;
import app.toast.ToastUtils;
import app.ui.CountdownTimer;

import loading.LoadingDialog;

import navigation.AppNavigator;

import report.ReportContext;

import scheme.SchemeRouter;

import app.model2.TrackInfo;

/**
 * @description: 注销tip2页
 */
public class CancellationTip2Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tick count the timer must reach before timeUp becomes true. With 5, ticks 1 to 4 show 4 down
     * to 1 remaining.
     */
    private final int countdownSeconds = 5;
    private boolean timeUp; // 是否倒计时结束
    private TextView commitButton;
    private CountdownTimer timer;
    private boolean destroyed;
    private ReportContext account;

    public static CancellationTip2Fragment newInstance(ReportContext account) {
        CancellationTip2Fragment fragment = new CancellationTip2Fragment();
        fragment.account = account;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.usermodule_cancellation_tip2_frg, null);
        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                AppNavigator.getInstance().back();
            }
        });
        titleBar.setBackgroundResource(R.color.kw_common_cl_transparent);//透明
        titleBar.setMainTitle("");
        commitButton = (TextView) view.findViewById(R.id.commit);
        // The first label shows the full count; tick labels replace it later.
        commitButton.setText("我已知晓，下一步(" + countdownSeconds + "s)");
        // The button starts disabled because timeUp is false until the last tick.
        updateCommitButton();
        commitButton.setOnClickListener(this);


        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    private void updateCommitButton() {
        if (timeUp) {
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.usermodule_account_merge_commit_btn_bg);
        } else {
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.drawable.usermodule_account_merge_commit_btn_bg_default);
        }
    }

    private void startCountdown() {
        if (timer == null) {
            timer = new CountdownTimer(new CountdownTimer.TimerListener() {
                @Override
                public void onTimer(CountdownTimer timer) {
                    if (destroyed) {
                        return;
                    }
                    int time = timer.getTicks();
                    // Only the last tick sets timeUp and restyles the button. Earlier ticks only
                    // relabel it with countdownSeconds minus the tick count; for example, tick 2
                    // shows 3.
                    if (time == countdownSeconds) {
                        timeUp = true;
                        commitButton.setText("我已知晓，下一步");
                        updateCommitButton();
                    } else {
                        timeUp = false;
                        int second = countdownSeconds - time;
                        commitButton.setText("我已知晓，下一步(" + second + "");
                    }
                }
            });
        }
        timer.start(1000, countdownSeconds);
    }

    private void stopCountdown() {
        if (timer != null) {
            timer.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startCountdown();
    }

    @Override
    public void Resume() {

    }

    @Override
    public void onDestroyView() {
        // The flag is set before the timer stops, so later ticks and any pending fetchNotice reply
        // both see it and skip their UI work.
        destroyed = true;
        super.onDestroyView();
        stopCountdown();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v.getId() == R.id.commit) {
            // Both callbacks dismiss the loading dialog before checking destroyed, so it is
            // cleared even when the page is already gone.
            LoadingDialog.show("");
            AccountMgr.getInstance().fetchNotice(new ApiCallback<TrackInfo>() {
                @Override
                public void onSuc(TrackInfo data) {
                    LoadingDialog.dismiss();
                    if (destroyed) {
                        return;
                    }

                    // A null body ends here as a toast instead of reaching showResultDialog, whose
                    // parameter is NonNull.
                    if (data == null) {
                        ToastUtils.postTextToast("");
                        return;
                    }
                    showResultDialog(data);
                }

                @Override
                public void onFail(int code, String message) {
                    LoadingDialog.dismiss();
                    if (destroyed) {
                        return;
                    }
                    ToastUtils.postTextToast(message);
                }
            });
        }

        EventCollector.getInstance().onViewClicked(v);
    }

    private void showResultDialog(@NonNull TrackInfo res) {
        // enabled picks the path. true goes straight to the final page; false shows name as the
        // title and value as the description of a confirm dialog.
        if (res.enabled) {
            AuthNavigator.openCancellationOk(account);

        } else {
            new ConfirmDialog.Builder(getActivity()).setTitle(res.name).setDesc(res.value).setYesText("")
                    .setYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventCollector.getInstance().onViewClickedBefore(view);
                            // The dialog's confirm button routes to a fixed scheme through
                            // SchemeRouter instead of continuing the cancellation.
                            SchemeRouter.createRequest("tmpodcast://open/mine/bank").start();
                            EventCollector.getInstance().onViewClicked(view);
                        }
                    }).create().showDialog();
        }
    }

}
