/*
 * Final page of account cancellation. The title-bar back button, the commit button and the
 * hardware back key all call close. close pops the navigator to its root instead of going back one
 * step. Swipe-back is switched off, so these three paths are the page's only exits.
 */
package com.norravan.account.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.account.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import navigation.AppNavigator;

import report.ReportContext;

/**
 * @description: 准备注销
 */
public class CancellationOkFragment extends BaseFragment {
    private ReportContext account;

    public static CancellationOkFragment newInstance(ReportContext account) {
        CancellationOkFragment fragment = new CancellationOkFragment();
        fragment.account = account;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usermodule_account_cancellation_ok, container, false);
        KwTitleBar titleBar = view.findViewById(R.id.in_title_bar);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                CancellationOkFragment.this.close();
            }
        });
        titleBar.setBackgroundResource(R.color.kw_common_cl_transparent);//透明
        titleBar.setMainTitle("");
        view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                CancellationOkFragment.this.close();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Overriding close sends every exit from this page to the navigator root.
     */
    @Override
    public void close() {
        AppNavigator.getInstance().popToRoot();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the down event of the back key is consumed, and it returns true. Its up event and
        // all other keys go to the base class; for example, ACTION_UP of KEYCODE_BACK falls
        // through.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }//不需要侧滑关闭
}
