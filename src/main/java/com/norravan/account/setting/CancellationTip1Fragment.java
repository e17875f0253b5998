/*
 * First notice page of account cancellation. Its continue button stays disabled until a countdown
 * runs out. The countdown starts in onViewCreated. On each tick the listener compares the tick
 * count with countdownSeconds, rewrites the label with the remaining count, and enables the button
 * once the two match. A destroyed flag set in onDestroyView makes late ticks return early, and the
 * timer is then stopped. A click on the enabled button opens the second notice page with the same
 * ReportContext.
 */
package com.norravan.account.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import auth.AuthNavigator;
import app.ui.CountdownTimer;

import navigation.AppNavigator;

import report.ReportContext;

public class CancellationTip1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Length of the wait in timer ticks. It sets both the starting label and the tick at which the
     * button unlocks.
     */
    private int countdownSeconds = 5;
    private TextView commitButton;
    private boolean agreed;
    private ReportContext account;


    public static CancellationTip1Fragment newInstance(ReportContext account) {
        CancellationTip1Fragment fragment = new CancellationTip1Fragment();
        fragment.account = account;
        return fragment;
    }

    /**
     * This is set when the view is torn down and never reset, so a tick after onDestroyView leaves
     * the old button untouched.
     */
    private boolean destroyed;
    private CountdownTimer timer;


    private void startCountdown() {
        // The timer and its listener are created once per fragment; a later start on a new view
        // reuses them.
        if (timer == null) {
            timer = new CountdownTimer(new CountdownTimer.TimerListener() {
                @Override
                public void onTimer(CountdownTimer timer) {
                    if (destroyed) {
                        return;
                    }
                    int second = timer.getTicks();
                    // Example with countdownSeconds 5: ticks 1 to 4 show 4, 3, 2 and 1 remaining
                    // and keep the button disabled. Tick 5 drops the number, sets agreed and
                    // enables the button.
                    if (second == countdownSeconds) {
                        agreed = true;
                        commitButton.setText("我已知晓，下一步");
                        refreshCommitButton();
                    } else {
                        // Earlier ticks only relabel the button. refreshCommitButton is not called
                        // here, so the button keeps the disabled look set in onCreateView.
                        agreed = false;
                        commitButton.setText("我已知晓，下一步(" + (countdownSeconds - second) + "");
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
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // The button stays disabled until the countdown finishes, so this branch runs only after
        // agreed has become true.
        if (v.getId() == R.id.commit) {
            AuthNavigator.openCancellationTip2(account);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.usermodule_cancellation_tip1_frg_layout, null);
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
        commitButton.setText("我已知晓，下一步(" + countdownSeconds + "");
        // The disabled style is applied right away because agreed stays false until the last tick.
        refreshCommitButton();
        commitButton.setOnClickListener(this);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startCountdown();
    }

    @Override
    public void onDestroyView() {
        // destroyed is set before super and before the timer stops, so a tick during teardown
        // still sees it.
        destroyed = true;
        super.onDestroyView();
        stopCountdown();
    }

    @Override
    public void Resume() {

    }

    private void refreshCommitButton() {
        if (agreed) {
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.usermodule_account_merge_commit_btn_bg);
        } else {
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.drawable.usermodule_account_merge_commit_btn_bg_default);
        }
    }

}
