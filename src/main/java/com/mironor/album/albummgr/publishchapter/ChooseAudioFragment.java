/*
 * Shows a local-upload page whose button opens the system-side audio picker through PlayerFacade
 * and hands the chosen file path to an AudioChooseListener. onCreateView binds the views, wires
 * the title bar and sizes the images, so updateCoverSize needs coverView and tipView to be found
 * first. The cancelOnDestroy flag is shared by onClick and onDestroyView: it stays true until a
 * non-empty path arrives, and while it is true, tearing down the view reports onCancel to the
 * listener.
 */
package com.mironor.album.albummgr.publishchapter;

import android.os.Bundle;
import android.text.TextUtils;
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

import app.ui.AppBootstrap;
import app.ui.DensityUtils;

import app.toast.ToastUtils;

import report.ReportContext;

import app.player.PlayerFacade;

public class ChooseAudioFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Width/height pairs used only as aspect ratios in updateCoverSize; the absolute values never
     * reach a view.
     */
    public static final int COVER_WIDTH_UNITS = 345;
    public static final int COVER_HEIGHT_UNITS = 235;
    public static final int TIP_WIDTH_UNITS = 1035;
    public static final int TIP_HEIGHT_UNITS = 2717;

    public ReportContext audioSource;

    public View coverView;
    public View tipView;
    public View chooseButton;


    /**
     * Set through setCallback and may stay null, so every call on it is null-checked.
     */
    public AudioChooseListener callback;

    public interface AudioChooseListener {
        void onAudioSelected(String audioPath);

        void onCancel();
    }

    /**
     * Cleared only after a non-empty path is received, so the listener gets either onAudioSelected
     * or onCancel for a picked file, not both.
     */
    public boolean cancelOnDestroy = true;

    public static ChooseAudioFragment newInstance(ReportContext audioSource) {
        ChooseAudioFragment frg = new ChooseAudioFragment();
        frg.audioSource = audioSource;
        return frg;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // The picker answers asynchronously through onSuc; an empty or null path shows a failure
        // toast and leaves cancelOnDestroy true, so closing the page afterwards still counts as a
        // cancel.
        if (v == chooseButton) {
            PlayerFacade.getInstance().selectLocalAudio(getActivity(), new PlayerFacade.FacadeSuccessCallback() {
                @Override
                public void onSuc(String filePath) {
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtils.postTextToastSafe("获取文件失败");
                        return;
                    }
                    // Cleared before calling the listener, so onCancel is suppressed even if the
                    // listener closes this fragment inside onAudioSelected.
                    cancelOnDestroy = false;
                    if (callback != null) {
                        callback.onAudioSelected(filePath);
                    }
                }
            });
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_local_audio, container, false);

        PlayerFacade.getInstance().setPageId(rootView, "localupload");

        coverView = rootView.findViewById(R.id.iv_icon);
        tipView = rootView.findViewById(R.id.iv_choose_tip);
        chooseButton = rootView.findViewById(R.id.tv_choose_audio);
        PlayerFacade.getInstance().setElementId(chooseButton, "upload");
        chooseButton.setOnClickListener(this);

        setupTitleBar(rootView.findViewById(R.id.in_title));

        updateCoverSize();

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, including a back press or title-bar close with no file
        // chosen.
        if (cancelOnDestroy) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public final void setupTitleBar(final KwTitleBar titleBar) {
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackgroundResource(R.color.transparent);
        titleBar.setMainTitleColor(getResources().getColor(R.color.black80));
        titleBar.setMainTitle("本地上传");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                PlayerFacade.getInstance().setElementId(titleBar.getBackView(), "return");
                close();
            }
        });
    }

    /**
     * Both images take the screen width minus 30dp and derive their heights from their ratios; for
     * example a 990 px width gives a cover height of (int)(990 * 235 / 345) = 674 and a tip height
     * of (int)(990 * 2717 / 1035) = 2598.
     */
    public final void updateCoverSize() {
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        // The new values are written into the existing LayoutParams objects; without params there
        // is nothing to size, and the tip is then left unchanged as well.
        if (params == null) {
            return;
        }

        int width = AppBootstrap.screenWidth - DensityUtils.dpToPx(30f);
        int height = (int) (1.0f * width * COVER_HEIGHT_UNITS / COVER_WIDTH_UNITS);
        params.width = width;
        params.height = height;

        ViewGroup.LayoutParams tipParams = tipView.getLayoutParams();
        if (tipParams == null) {
            return;
        }

        tipParams.width = width;
        tipParams.height = (int) (1.0f * width * TIP_HEIGHT_UNITS / TIP_WIDTH_UNITS);
    }

    public void setCallback(AudioChooseListener listener) {
        this.callback = listener;
    }
}
