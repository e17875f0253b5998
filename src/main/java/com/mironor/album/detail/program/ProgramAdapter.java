/*
 * RecyclerView adapter for a chapter list in which each row shows a title, an index or play
 * indicator, a duration, a status label and a creation time. Full binds go through convert, which
 * compares each chapter's mRid with the player's current chapter and picks one of four display
 * states. Partial binds with a string payload switch only that state without rebinding the whole
 * row. The four show methods each set the index, Lottie animation, progress bar and title style,
 * so switching between any two leaves no stale views behind.
 */
package com.mironor.album.detail.program;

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
import com.mironor.album.R;

import app.support.AppHolder;
import thirdparty.ThirdPartyApi;
import logging.LogHelper;
import app.player.PlayerFacade;
import app.ui.ColorUtils;
import app.ui.TimeUtils;


import java.util.List;

public class ProgramAdapter extends BaseQuickAdapter<ChapterBean, BaseViewHolder> {

    public ProgramAdapter(@Nullable List<ChapterBean> data) {
        super(R.layout.item_program_list, data);
    }

    /**
     * Payload strings that callers pass to switch one row's play state; they are compared with
     * equals in onBindViewHolder.
     */
    public static final String BUFFERING_STATE = "play_state_buffering";
    public static final String PLAYING_STATE = "play_state_playing";
    public static final String PAUSE_STATE = "play_state_pause";
    public static final String NORMAL_STATE = "play_state_normal";


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind through convert; otherwise each known payload
        // is applied in order and unknown ones are skipped. For NORMAL_STATE the header count is
        // subtracted, so position 3 with one header reads item 2, because that state needs the
        // chapter data.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if (BUFFERING_STATE.equals(payload)) {
                    showBufferingState(holder);
                } else if (PLAYING_STATE.equals(payload)) {
                    showPlayingState(holder);
                } else if (PAUSE_STATE.equals(payload)) {
                    showPauseState(holder);
                } else if (NORMAL_STATE.equals(payload)) {
                    ChapterBean chapter = getItem(position - getHeaderLayoutCount());
                    if (chapter != null) {
                        showNormalState(holder, chapter);
                    }
                }
            }
        }
        // Every bind, full or partial, is reported to the event collector together with the item
        // id.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
    }

    @Override
    public void convert(BaseViewHolder holder, ChapterBean chapter) {
        PlayerFacade.getInstance().setElementId(holder.itemView, "play");
        PlayerFacade.getInstance().setElementId(holder.getView(R.id.album_item_menu), "songoperation");
        // 绑定节目信息
        bindItem(holder, chapter);
        // 绑定 tv_duration
        holder.setText(R.id.tv_duration, TimeUtils.formatDuration(chapter.mDuration));
        // 绑定 tv_status
        bindStatusText((TextView) holder.getView(R.id.tv_status), chapter.status);
        // 绑定 tv_update_time
        TextView tvUpdateTime = holder.getView(R.id.tv_update_time);
        long createTime = chapter.createTime;
        // A createTime of zero or less hides the label instead of formatting it.
        if (createTime > 0) {
            tvUpdateTime.setVisibility(View.VISIBLE);
            String updateTime = TimeUtils.formatTime(createTime);
            tvUpdateTime.setText(updateTime);
        } else {
            tvUpdateTime.setVisibility(View.GONE);
        }
        // Clicks on the menu reach the adapter's child-click listener, which the adapter's owner
        // sets.
        holder.addOnClickListener(R.id.album_item_menu);
    }

    public final void bindItem(BaseViewHolder holder, ChapterBean chapter) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(chapter.mName);
        // Rows match the playing chapter by mRid only; status code 2 shows buffering, 1 shows
        // playing, and any other code shows the paused look.
        ChapterBean currPlayChapter = PlayerFacade.getInstance().getCurrentChapter3();
        if (currPlayChapter != null && currPlayChapter.mRid == chapter.mRid) {
            int statusCode = PlayerFacade.getInstance().getPlayStatusCode();
            if (statusCode == 2) {
                showBufferingState(holder);
            } else if (statusCode == 1) {
                showPlayingState(holder);
            } else {
                showPauseState(holder);
            }
        } else {
            showNormalState(holder, chapter);
        }
    }

    public final void bindStatusText(TextView tvStatus, int status) {
        // Label text and colour come from the upload config, looked up with keys built from the
        // status, for example status 3 gives name_3 and color_3. A missing config or empty text
        // hides the label with INVISIBLE, which keeps its space in the layout; the skin blue is
        // passed as the default colour.
        ThirdPartyApi uploadConfig = PlayerFacade.getInstance().getUploadConfig();
        if (uploadConfig == null) {
            tvStatus.setVisibility(View.INVISIBLE);
            return;
        }
        String text = uploadConfig.encrypt("name_" + status);
        String color = uploadConfig.encrypt("color_" + status);
        LogHelper.getLogger("configRes").log("text:" + text + "  color:" + color);
        if (TextUtils.isEmpty(text)) {
            tvStatus.setVisibility(View.INVISIBLE);
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(text);
            tvStatus.setTextColor(ColorUtils.parseColor(color, ContextCompat.getColor(AppHolder.getAppContext(), R.color.skin_high_blue_color)));
        }
    }

    public final void showNormalState(BaseViewHolder helper, ChapterBean chapterBean) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvIndex = helper.getView(R.id.tv_index);
        LottieAnimationView playState = helper.getView(R.id.playing_state);
        ProgressBar playingProgress = helper.getView(R.id.playing_progress);
        tvIndex.setVisibility(View.VISIBLE);
        playState.setVisibility(View.GONE);
        playingProgress.setVisibility(View.GONE);
        // The index is the adapter position plus one, so position 0 shows 1.
        tvIndex.setText(String.valueOf(helper.getAdapterPosition() + 1));
        tvTitle.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.SyriNorBase_cl_black_alpha_80));
        // Stops any running play animation left over from a recycled row that was playing.
        cancelAnimation(playState);
        tvTitle.getPaint().setFakeBoldText(false);
    }

    public final void showBufferingState(BaseViewHolder helper) {
        TextView tvIndex = helper.getView(R.id.tv_index);
        LottieAnimationView playState = helper.getView(R.id.playing_state);
        ProgressBar playingProgress = helper.getView(R.id.playing_progress);
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvIndex.setVisibility(View.GONE);
        playState.setVisibility(View.GONE);
        // The Lottie view is hidden while buffering, so its animation is stopped too and only the
        // progress bar shows.
        cancelAnimation(playState);
        playingProgress.setVisibility(View.VISIBLE);
        tvTitle.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.album_detail_theme));
        tvTitle.getPaint().setFakeBoldText(true);
    }

    public final void showPlayingState(BaseViewHolder helper) {
        TextView tvIndex = helper.getView(R.id.tv_index);
        LottieAnimationView playState = helper.getView(R.id.playing_state);
        ProgressBar playingProgress = helper.getView(R.id.playing_progress);
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvIndex.setVisibility(View.GONE);
        playingProgress.setVisibility(View.GONE);
        playState.setVisibility(View.VISIBLE);
        // A tint callback is added on each playing or paused bind, before the animation starts.
        setLottieColor(playState);
        playAnimation(playState);
        tvTitle.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.album_detail_theme));
        tvTitle.getPaint().setFakeBoldText(true);
    }

    public final void showPauseState(BaseViewHolder helper) {
        TextView tvIndex = helper.getView(R.id.tv_index);
        LottieAnimationView playState = helper.getView(R.id.playing_state);
        ProgressBar playingProgress = helper.getView(R.id.playing_progress);
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvIndex.setVisibility(View.GONE);
        playingProgress.setVisibility(View.GONE);
        playState.setVisibility(View.VISIBLE);
        setLottieColor(playState);
        // Paused rows keep the tinted Lottie view visible but stop its motion.
        cancelAnimation(playState);
        tvTitle.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.album_detail_theme));
        tvTitle.getPaint().setFakeBoldText(true);
    }

    public final void playAnimation(LottieAnimationView playState) {
        // Skipping an animation that is already running keeps repeated playing-state binds from
        // restarting it.
        if (!playState.isAnimating()) {
            playState.playAnimation();
        }
    }

    public final void cancelAnimation(LottieAnimationView playState) {
        // Checking isAnimating first makes this cheap to call on every bind.
        if (playState.isAnimating()) {
            playState.cancelAnimation();
        }
    }

    public final void setLottieColor(LottieAnimationView playState) {
        SimpleColorFilter color = new SimpleColorFilter(AppHolder.getAppContext().getResources().getColor(R.color.album_detail_theme));
        // The ** key path matches every layer, so the whole animation is tinted with the album
        // theme colour.
        KeyPath keyPath = new KeyPath("**");
        playState.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, new LottieValueCallback<>(color));
    }
}
