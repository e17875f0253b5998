package com.mironor.album.albummgr.publishchapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;

import navigation.AppNavigator;

import report.ReportContext;

import app.player.PlayerFacade;

/**
 * Shown after a chapter is published. Leaving closes the page tagged jumpUrl too, when one is given.
 */
public class PublishChapterSucFrg extends BaseFragment implements View.OnClickListener {


    public ReportContext listener;
    public View okButton;
    public String jumpUrl;

    public static PublishChapterSucFrg newInstance(ReportContext listener, @Nullable String jumpUrl) {
        PublishChapterSucFrg frg = new PublishChapterSucFrg();
        frg.jumpUrl = jumpUrl;
        frg.listener = listener;
        return frg;
    }



    @Override
    public void close() {
        // OK, title-bar back and the hardware back key all come here. jumpUrl is the navigator tag
        // of the page that opened this one (the publish page): it is closed too, so the user is
        // back on the page the publish started from.
        if (!TextUtils.isEmpty(jumpUrl)) {
            AppNavigator.getInstance().closeFragment(jumpUrl, false);
        }
        super.close();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == okButton) {
            close();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_publish_chapter_suc, container, false);
        PlayerFacade.getInstance().setPageId(rootView, "loadsucceed");

        okButton = rootView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        final KwTitleBar titleBar = rootView.findViewById(R.id.in_title);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                PlayerFacade.getInstance().setElementId(titleBar.getBackView(), "return");
                close();
            }
        });
        titleBar.setMainTitle("");

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the BACK key-down is taken over. Every other key goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                close();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isNeedSwipeBack() {
        // Swipe-back is off so that every exit goes through close() and its jumpUrl handling.
        return false;
    }
}
