/*
 * Binds chapter rows in the task management list and switches each row between four visual play
 * states: normal (index number shown), buffering (progress bar), paused (static Lottie icon) and
 * playing (animated Lottie icon). A full bind goes through convert, which picks the state from
 * PlaybackController's current chapter and status. Partial binds arrive as string payloads naming
 * a state and only restyle the existing row. Every state method reads the same four child views
 * and sets all three indicator visibilities, so a recycled row does not keep an earlier state's
 * indicator. Child clicks on the menu button and the row root go to the listener the fragment
 * installs.
 */
package com.lordaren.atool.task.detail.mgrpage.content;

import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.bean.ChapterBean;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.atool.task.R;

import logging.LogHelper;
import app.support.AppHolder;
import app.task.PlaybackController;
import app.ui.ColorUtils;
import app.ui.TimeUtils;
import thirdparty.ThirdPartyApi;

import java.util.List;

public class TaskMgrContentAdapter extends BaseQuickAdapter<ChapterBean, BaseViewHolder> {
    /**
     * Payload values that onBindViewHolder matches to restyle a row without a full bind; they are
     * separate from the fragment's int play-state constants used in bindItem.
     */
    public static final String statePlaying = "play_state_playing";
    public static final String statePause = "play_state_pause";
    public static final String stateBuffering = "play_state_buffering";
    public static final String stateNormal = "play_state_normal";

    public TaskMgrContentAdapter(@Nullable List<ChapterBean> data) {
        super(R.layout.task_mgr_content_item, data);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which BaseQuickAdapter routes to convert;
        // otherwise each payload restyles only the play-state views.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if (stateBuffering.equals(payload)) {
                    showBufferingState(holder);
                } else if (statePlaying.equals(payload)) {
                    showPlayingState(holder);
                } else if (statePause.equals(payload)) {
                    showPauseState(holder);
                } else if (stateNormal.equals(payload)) {
                    // Only the normal state needs the bean, and the adapter position includes
                    // header rows, so it is shifted to a data index: with one header, position 5
                    // reads item 4. Unrecognised payloads are ignored.
                    ChapterBean bean = getItem(position - getHeaderLayoutCount());
                    if (bean != null) {
                        showNormalState(holder, bean);
                    }
                }
            }
        }
        // The reporting hook runs after both paths, so partial rebinds are recorded too.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
    }

    public final void bindItem(BaseViewHolder holder, ChapterBean bean) {
        TextView tv = holder.getView(R.id.tv_title);
        tv.setText(bean.mName);

        ChapterBean curChapter = PlaybackController.getInstance().getCurrentChapter2();
        // Only the row whose mRid matches the current chapter gets a play-state look. Any status
        // other than buffering or playing, including stateNormal, renders as paused.
        if (curChapter != null && curChapter.mRid == bean.mRid) {
            int status = PlaybackController.getInstance().getPlayStatus2();
            if (status == TaskMgrContentFragment.stateBuffering) {
                showBufferingState(holder);
            } else if (status == TaskMgrContentFragment.statePlaying) {
                showPlayingState(holder);
            } else {
                showPauseState(holder);
            }
        } else {
            showNormalState(holder, bean);
        }
    }

    /**
     * Shows a per-status label obtained from the upload task. With no upload task, or when the
     * text comes back empty, the label is made INVISIBLE, so it keeps its layout space.
     */
    public final void bindConfigText(TextView tv, int status) {
        ThirdPartyApi api = PlaybackController.getInstance().getUploadTask();
        if (api == null) {
            tv.setVisibility(View.INVISIBLE);
            return;
        }

        // Keys are built from the status; status 2 gives "name_2" and "color_2".
        String text = api.encrypt("name_" + status);
        String color = api.encrypt("color_" + status);
        LogHelper.getLogger("configRes").log("text:" + text + "  color:" + color);
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.INVISIBLE);
            return;
        }

        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        // The theme blue from resources is passed as the fallback for a color string that does not
        // parse.
        int colorValue = ColorUtils.parseColor(color, ContextCompat.getColor(AppHolder.getAppContext(), R.color.skin_high_blue_color));
        tv.setTextColor(colorValue);
    }

    public final void cancelAnimation(LottieAnimationView ltv) {
        if (ltv.isAnimating()) {
            ltv.cancelAnimation();
        }
    }

    public final void showBufferingState(BaseViewHolder holder) {
        TextView mTvIndex = holder.getView(R.id.tv_index);
        LottieAnimationView mLtvPlayState = holder.getView(R.id.playing_state);
        ProgressBar mPbLoading = holder.getView(R.id.playing_progress);
        TextView mTvTitle = holder.getView(R.id.tv_title);

        mTvIndex.setVisibility(View.GONE);
        mLtvPlayState.setVisibility(View.GONE);
        // Cancelling the hidden Lottie view stops it from animating while it is not shown.
        cancelAnimation(mLtvPlayState);

        mPbLoading.setVisibility(View.VISIBLE);
        mTvTitle.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.album_detail_theme));
        mTvTitle.getPaint().setFakeBoldText(true);
    }

    public final void showNormalState(BaseViewHolder holder, ChapterBean bean) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView mTvIndex = holder.getView(R.id.tv_index);
        LottieAnimationView mLtvPlayState = holder.getView(R.id.playing_state);
        ProgressBar mPbLoading = holder.getView(R.id.playing_progress);

        mTvIndex.setVisibility(View.VISIBLE);
        mLtvPlayState.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);

        // The index is the 1-based adapter position, so position 0 shows "1".
        mTvIndex.setText(String.valueOf(holder.getAdapterPosition() + 1));
        tvTitle.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.SyriNorBase_cl_black_alpha_80));

        cancelAnimation(mLtvPlayState);
        tvTitle.getPaint().setFakeBoldText(false);
    }

    public final void showPauseState(BaseViewHolder holder) {
        TextView mTvIndex = holder.getView(R.id.tv_index);
        LottieAnimationView mLtvPlayState = holder.getView(R.id.playing_state);
        ProgressBar mPbLoading = holder.getView(R.id.playing_progress);
        TextView mTvTitle = holder.getView(R.id.tv_title);

        mTvIndex.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
        mLtvPlayState.setVisibility(View.VISIBLE);

        // Paused shows the tinted icon but cancels its animation, unlike the playing state.
        setLottieColor(mLtvPlayState);

        cancelAnimation(mLtvPlayState);
        mTvTitle.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.album_detail_theme));
        mTvTitle.getPaint().setFakeBoldText(true);
    }

    public final void showPlayingState(BaseViewHolder holder) {
        TextView mTvIndex = holder.getView(R.id.tv_index);
        LottieAnimationView mLtvPlayState = holder.getView(R.id.playing_state);
        ProgressBar mPbLoading = holder.getView(R.id.playing_progress);
        TextView mTvTitle = holder.getView(R.id.tv_title);

        mTvIndex.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
        mLtvPlayState.setVisibility(View.VISIBLE);

        setLottieColor(mLtvPlayState);
        playAnimation(mLtvPlayState);

        mTvTitle.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.album_detail_theme));
        mTvTitle.getPaint().setFakeBoldText(true);
    }

    /**
     * Checking isAnimating first keeps an already running animation from restarting on every
     * rebind.
     */
    public final void playAnimation(LottieAnimationView ltv) {
        if (!ltv.isAnimating()) {
            ltv.playAnimation();
        }
    }

    public final void setLottieColor(LottieAnimationView lottieAnimationView) {
        int color = AppHolder.getAppContext().getResources().getColor(R.color.album_detail_theme);
        SimpleColorFilter colorFilter = new SimpleColorFilter(color);
        // The "**" key path matches every layer, so the whole animation is tinted with the theme
        // color.
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback<ColorFilter> lottieValueCallback = new LottieValueCallback<>(colorFilter);
        lottieAnimationView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, lottieValueCallback);
    }

    @Override
    public void convert(BaseViewHolder helper, ChapterBean item) {
        bindItem(helper, item);
        // The duration is multiplied by 1000 as a long before formatting, so 90 becomes 90000; the
        // long literal keeps large values from overflowing int arithmetic.
        helper.setText(R.id.tv_duration, TimeUtils.formatDuration(item.mDuration * 1000L));
        bindConfigText(helper.getView(R.id.tv_status), item.status);
        TextView tvUpdateTime = helper.getView(R.id.tv_update_time);
        long time = item.createTime;
        // Rows without a positive createTime hide the update-time label.
        if (time > 0) {
            tvUpdateTime.setVisibility(View.VISIBLE);
            tvUpdateTime.setText(TimeUtils.formatTime(time));
        } else {
            tvUpdateTime.setVisibility(View.GONE);
        }
        // These are the two child ids that the fragment's onItemChildClick distinguishes.
        helper.addOnClickListener(R.id.album_item_menu);
        helper.addOnClickListener(R.id.root_view);

    }
}
