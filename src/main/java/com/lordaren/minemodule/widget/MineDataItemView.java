/*
 * Fills a data-overview card with today's play count, subscriptions and play-user count, each
 * paired with a yesterday line showing the change against yesterday's figures. setData stores the
 * DTO, sets the refresh-time subtitle and binds today's numbers, then loads yesterday's bean and
 * binds the changes. setEmptyView repeats only the two bind steps on whatever beans are cached.
 * All three metrics go through the same steps: a difference, its absolute value formatted after a
 * "昨日" prefix, a colour span and an up or down icon.
 */
package com.lordaren.minemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.textview.IconView;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.AlbumBean;
import com.lordaren.minemodule.model.MineTotalDataBean;

import app.ui.NumberTextUtils;
import app.ui.TimeUtils;

import app.mine.cert.MineRouter;

import app.toast.ToastUtils;

public class MineDataItemView extends FrameLayout {

    public TextView playNumToday;
    public TextView playNumYesterday;
    public TextView subscribeNumToday;
    public TextView subscribeNumYesterday;
    public TextView playedNumToday;
    public TextView playedNumYesterday;
    public IconView playStateIcon;
    public IconView subscribeStateIcon;
    public IconView playedStateIcon;
    public MineTitleView titleView;
    public AlbumBean todayData;
    public AlbumBean yesterdayData;
    /**
     * Used for colours and strings, so it must be set before initViews runs, which is why the
     * constructor assigns it first.
     */
    public Context context;
    public MineTotalDataBean.DataDTO data;

    public MineDataItemView(@NonNull Context context) {
        this(context, null);
    }

    public MineDataItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineDataItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        View itemView = LayoutInflater.from(context).inflate(R.layout.mine_item_mydata, this);
        titleView = itemView.findViewById(R.id.view_title);
        playNumToday = itemView.findViewById(R.id.tv_play_num_today);
        playNumYesterday = itemView.findViewById(R.id.tv_play_num_lastday);
        subscribeNumToday = itemView.findViewById(R.id.tv_subscription_num_today);
        subscribeNumYesterday = itemView.findViewById(R.id.tv_subscription_num_lastday);
        playedNumToday = itemView.findViewById(R.id.tv_played_num_today);
        playedNumYesterday = itemView.findViewById(R.id.tv_played_num_lastday);
        playStateIcon = itemView.findViewById(R.id.iv_playnum_state);
        subscribeStateIcon = itemView.findViewById(R.id.iv_subscription_num_state);
        playedStateIcon = itemView.findViewById(R.id.iv_played_num_state);
        titleView.setTitle("总览数据");
        titleView.setIcon(R.drawable.mine_icon_data);
        MineRouter.reportEvent(this, "overview");
        titleView.setOnMoreClickListener(() -> onMoreClick());
    }

    private void onMoreClick() {
        // Network is checked before data, so offline taps always get the no-network toast.
        if (NetworkStateUtil.isNetworkConnected()) {
            if (data != null) {
                MineRouter.openUrl(data.getMoreUrl());
            } else {
                ToastUtils.postTextToast(context.getString(R.string.base_error));
            }
        } else {
            ToastUtils.postTextToast(context.getString(R.string.base_net_nocontent_tip));
        }
    }

    public final void bindTodayData() {
        // With no today bean all three counts read "0"; otherwise each count goes through the
        // separator formatter.
        if (todayData != null) {
            playNumToday.setText(NumberTextUtils.formatCountWithSeparator(todayData.getPlayCnt()));
            subscribeNumToday.setText(NumberTextUtils.formatCountWithSeparator(todayData.getSubscribe()));
            playedNumToday.setText(NumberTextUtils.formatCountWithSeparator(todayData.getPlayUserCnt()));
        } else {
            playNumToday.setText(String.valueOf(0));
            subscribeNumToday.setText(String.valueOf(0));
            playedNumToday.setText(String.valueOf(0));
        }
    }


    /**
     * 绑定变化数据
     */
    public final void bindChangeData() {
        // Both beans are needed for a difference, so if either one is missing the card falls back
        // to the "--" placeholders with all change icons hidden.
        if (todayData == null || yesterdayData == null) {
            //数据为空，显示空数据
            getYesterdayDefaultTx();
            return;
        }
        // Each change is today minus yesterday. For example, 1200 plays today against 1000
        // yesterday gives 200, while 800 against 1000 gives -200, and its absolute value 200 is
        // what is printed.
        long playNumChange = todayData.getPlayCnt() - yesterdayData.getPlayCnt();
        long subscribeNumChange = todayData.getSubscribe() - yesterdayData.getSubscribe();
        long playedNumChange = todayData.getPlayUserCnt() - yesterdayData.getPlayUserCnt();
        // Even with both beans present, a yesterday bean not marked refreshed shows the
        // placeholders instead of a change.
        boolean yesterdayDataEnable = yesterdayData.isRefreshed();
        //yesterdayData刷新过，且today和yesterday都有数据
        if (yesterdayDataEnable) {
            // 播放数变化
            String yesterdayPlayStr = "昨日" + NumberTextUtils.formatCount(Math.abs(playNumChange));
            // A non-zero change colours only the number: the span starts at index 2, just past the
            // two-character prefix, and runs to the end. The icon shows rise for a positive change
            // and decline for a negative one, tinted with the same colour. A zero change prints
            // plain text and hides the icon.
            if (playNumChange != 0) {
                final SpannableString ss = new SpannableString(yesterdayPlayStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getChangeColor(playNumChange));
                ss.setSpan(colorSpan, 2, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                playNumYesterday.setText(ss);
                playStateIcon.setText(getChangeIcon(playNumChange > 0));
                playStateIcon.setTextColor(getChangeColor(playNumChange));
                playStateIcon.setVisibility(VISIBLE);

            } else {
                playNumYesterday.setText(yesterdayPlayStr);
                playStateIcon.setVisibility(GONE);
            }
            //订阅数变化
            String yesterdaySubStr = "昨日" + NumberTextUtils.formatCount(Math.abs(subscribeNumChange));
            if (subscribeNumChange != 0) {
                final SpannableString ss1 = new SpannableString(yesterdaySubStr);
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getChangeColor(subscribeNumChange));
                ss1.setSpan(colorSpan1, 2, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                subscribeNumYesterday.setText(ss1);

                subscribeStateIcon.setText(getChangeIcon(subscribeNumChange > 0));
                subscribeStateIcon.setTextColor(getChangeColor(subscribeNumChange));
                subscribeStateIcon.setVisibility(VISIBLE);

            } else {
                subscribeNumYesterday.setText(yesterdaySubStr);
                subscribeStateIcon.setVisibility(GONE);
            }
            //播放人数
            String yesterdayPlayedStr = "昨日" + NumberTextUtils.formatCount(Math.abs(playedNumChange));
            if (playedNumChange != 0) {
                final SpannableString ss2 = new SpannableString(yesterdayPlayedStr);
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getChangeColor(playedNumChange));
                ss2.setSpan(colorSpan2, 2, ss2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                playedNumYesterday.setText(ss2);

                playedStateIcon.setText(getChangeIcon(playedNumChange > 0));
                playedStateIcon.setTextColor(getChangeColor(playedNumChange));
                playedStateIcon.setVisibility(VISIBLE);

            } else {
                playedNumYesterday.setText(yesterdayPlayedStr);
                playedStateIcon.setVisibility(GONE);
            }
        } else {
            getYesterdayDefaultTx();
        }
    }

    /**
     * Resets all three yesterday lines to the "--" placeholder and hides the three change icons;
     * despite its name it returns nothing.
     */
    private void getYesterdayDefaultTx() {
        playNumYesterday.setText("昨日--");
        subscribeNumYesterday.setText("昨日--");
        playedNumYesterday.setText("昨日--");
        playedStateIcon.setVisibility(GONE);
        subscribeStateIcon.setVisibility(GONE);
        playStateIcon.setVisibility(GONE);
    }

    /**
     * Positive changes map to the ef4034 colour resource, negative to 2eac7f, and zero to black40.
     */
    public final int getChangeColor(long change) {
        if (change > 0) {
            return ContextCompat.getColor(context, R.color.mine_color_ef4034);
        } else if (change < 0) {
            return ContextCompat.getColor(context, R.color.mine_color_2eac7f);
        } else {
            return ContextCompat.getColor(context, R.color.black40);
        }
    }

    /**
     * bindChangeData calls this only for a non-zero change, so false there means a decrease.
     */
    public final String getChangeIcon(boolean isRise) {
        if (isRise) {
            return context.getString(R.string.icon_rise);
        } else {
            return context.getString(R.string.icon_decline);
        }
    }

    /**
     * data must be non-null, and a non-empty refresh time must parse as a long or Long.parseLong
     * throws. An empty refresh time or demo data clears the subtitle.
     */
    @SuppressLint("SetTextI18n")
    public void setData(MineTotalDataBean.DataDTO data) {
        this.data = data;
        todayData = data.getToday();
        titleView.setSubtitleView();
        if (TextUtils.isEmpty(data.getRefreshTime()) || data.isFake()) {
            titleView.setSubTitle(null);
        } else {
            titleView.setSubTitle(TimeUtils.formatTime(Long.parseLong(data.getRefreshTime())) + "更新");
        }

        // Today's numbers are bound before yesterdayData is replaced. bindChangeData must run
        // after that assignment so it compares the new pair of days.
        bindTodayData();
        yesterdayData = data.getYesterday();
        bindChangeData();
    }

    /**
     * Does not reset the cached beans. Before any setData both are null, giving zeros and
     * placeholders; after that, it redraws the last data.
     */
    public void setEmptyView() {
        bindTodayData();
        bindChangeData();
    }
}
