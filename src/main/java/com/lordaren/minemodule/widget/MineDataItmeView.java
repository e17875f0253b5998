/*
 * Renders an overview card of three daily counts (play count, subscription count and play-user
 * count), each with today's formatted value, a comparison line against yesterday and a trend icon.
 * setData stores the bean, sets the shared title view's demo state and refresh-time subtitle, then
 * binds today's numbers and the yesterday comparison in that order. setEmptyView reruns the same
 * two binders on whatever today and yesterday beans are currently held. The comparison is coloured
 * and gets a rise or decline glyph only when yesterday's bean is marked refreshed and the delta is
 * nonzero. The title's more action opens the URL carried by the stored bean after a network check.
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
import com.norravan.mod.utils.NumberFormatUtils;
import com.norravan.mod.utils.TimeFormatUtils;
import com.norravan.mod.utils.toast.ToastUtil;
import com.norravan.mod.widget.textview.IconView;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.manager.MineManager;
import com.lordaren.minemodule.model.AlbumBean;
import com.lordaren.minemodule.model.MineTotalDataBean;

public class MineDataItmeView extends FrameLayout {

    private Context context;

    /**
     * Each metric has a today text, a yesterday-comparison text and a trend icon; bindTodayData
     * and bindYesterdayCompare fill all three groups with the same steps.
     */
    private TextView playNumTodayView;

    private TextView playNumLastDayView;

    private TextView subNumTodayView;

    private TextView subNumLastDayView;
    private TextView playedNumTodayView;
    private TextView playedNumLastDayView;

    private IconView playNumStateIcon;
    private IconView subNumStateIcon;
    private IconView playedNumStateIcon;

    /**
     * Kept between calls so setEmptyView can rebind them; both stay null until the first setData.
     */
    private AlbumBean todayData;

    private AlbumBean yesterdayData;

    private MineItmeTitleView titleView;

    /**
     * Used only by the more action; while it is null that action shows a generic error toast.
     */
    private MineTotalDataBean.DataDTO data;

    public MineDataItmeView(@NonNull Context context) {
        this(context, null);
    }

    public MineDataItmeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineDataItmeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_mydata, this);
        titleView = view.findViewById(R.id.view_title);
        playNumTodayView = view.findViewById(R.id.tv_play_num_today);
        playNumLastDayView = view.findViewById(R.id.tv_play_num_lastday);
        subNumTodayView = view.findViewById(R.id.tv_subscription_num_today);
        subNumLastDayView = view.findViewById(R.id.tv_subscription_num_lastday);
        playedNumTodayView = view.findViewById(R.id.tv_played_num_today);
        playedNumLastDayView = view.findViewById(R.id.tv_played_num_lastday);

        playNumStateIcon = view.findViewById(R.id.iv_playnum_state);
        subNumStateIcon = view.findViewById(R.id.iv_subscription_num_state);
        playedNumStateIcon = view.findViewById(R.id.iv_played_num_state);

        titleView.setTitle("总览数据");
        titleView.setIcon(R.drawable.mine_icon_data);
        // The report key overview is bound on the whole card, and the title's more tap is routed
        // to onMoreClicked.
        MineManager.bindReportElement(this, "overview");
        titleView.setOnMoreClickListener(() -> onMoreClicked());

    }

    private void onMoreClicked() {
        // Network availability is checked before data, so an offline user gets the no-network tip
        // even when data is present.
        if (NetworkStateUtil.isAvailable()) {
            if (data != null) {
                MineManager.openUrl(data.getMoreUrl());
            } else {
                ToastUtil.show(context.getString(R.string.base_error));
            }
        } else {
            ToastUtil.show(context.getString(R.string.base_net_nocontent_tip));
        }
    }


    /**
     * Before any setData both beans are null, so this shows 0 for every count and 昨日-- with every
     * icon hidden; after setData it redraws the last bound values.
     */
    public void setEmptyView() {
        bindTodayData();
        bindYesterdayCompare();
    }

    @SuppressLint("SetTextI18n")
    public void setData(MineTotalDataBean.DataDTO data) {
        this.data = data;
        // isFake drives the title's demo label and also suppresses the refresh-time subtitle.
        boolean isFake = data.isFake();
        titleView.setModel(isFake);
        todayData = data.getToday();
        if (TextUtils.isEmpty(data.getRefreshTime()) || isFake) {
            titleView.setSubTitle(null);
        } else {
            // The formatted refresh time gets the 更新 suffix; an empty time or fake data clears the
            // subtitle instead.
            titleView.setSubTitle(TimeFormatUtils.formatDisplayTime(data.getRefreshTime()) + "更新");
        }
        bindTodayData();
        // yesterdayData is assigned only after today's numbers are drawn, but before the
        // comparison, which reads both beans.
        yesterdayData = data.getYesterday();
        bindYesterdayCompare();

    }

    private void bindTodayData() {
        if (todayData != null) {
            playNumTodayView.setText(NumberFormatUtils.formatCount(todayData.getPlayCnt()));
            subNumTodayView.setText(NumberFormatUtils.formatCount(todayData.getSubscribe()));
            playedNumTodayView.setText(NumberFormatUtils.formatCount(todayData.getPlayUserCnt()));
        } else {
            // Without today's bean every count reads 0 rather than keeping stale text from an
            // earlier bind.
            playNumTodayView.setText(String.valueOf(0));
            subNumTodayView.setText(String.valueOf(0));
            playedNumTodayView.setText(String.valueOf(0));
        }
    }

    private void bindYesterdayCompare() {
        //比对逻辑
        if (todayData != null && yesterdayData != null) {
            // Each delta is today minus yesterday; for example, 120 plays today and 100 yesterday
            // give +20.
            long playNumDetal = todayData.getPlayCnt() - yesterdayData.getPlayCnt();
            long subNumDetal = todayData.getSubscribe() - yesterdayData.getSubscribe();
            long playedNumDetal = todayData.getPlayUserCnt() - yesterdayData.getPlayUserCnt();
            // An unrefreshed yesterday bean falls back to the dash text even though the deltas
            // were already computed.
            if (yesterdayData.isRefreshed()) {
                // 获取对比数值
                String last = "昨日" + NumberFormatUtils.formatDelta(Math.abs(playNumDetal));
                if (playNumDetal != 0) {
                    SpannableString spannableString = new SpannableString(last);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getDeltaColor(playNumDetal));
                    // The span starts at index 2 to skip the two-character 昨日 prefix, so only the
                    // number is coloured.
                    spannableString.setSpan(foregroundColorSpan, 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    playNumLastDayView.setText(spannableString);
                    playNumStateIcon.setText(getTrendIcon(playNumDetal > 0));
                    playNumStateIcon.setTextColor(getDeltaColor(playNumDetal));
                    playNumStateIcon.setVisibility(VISIBLE);

                } else {
                    // A zero delta shows the plain text and hides the icon, since there is no
                    // direction to show.
                    playNumLastDayView.setText(last);
                    playNumStateIcon.setVisibility(GONE);
                }
                // 获取对比数值
                String tips = "昨日" + NumberFormatUtils.formatDelta(Math.abs(subNumDetal));
                if (subNumDetal != 0) {
                    SpannableString spannableString = new SpannableString(tips);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getDeltaColor(subNumDetal));
                    spannableString.setSpan(foregroundColorSpan, 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    subNumLastDayView.setText(spannableString);
                    subNumStateIcon.setText(getTrendIcon(subNumDetal > 0));
                    subNumStateIcon.setTextColor(getDeltaColor(subNumDetal));
                    subNumStateIcon.setVisibility(VISIBLE);

                } else {
                    subNumLastDayView.setText(tips);
                    subNumStateIcon.setVisibility(GONE);
                }
                // 获取对比数值
                String tipsOne = "昨日" + NumberFormatUtils.formatDelta(Math.abs(playedNumDetal));
                if (playedNumDetal != 0) {
                    SpannableString spannableString = new SpannableString(tipsOne);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getDeltaColor(playedNumDetal));
                    spannableString.setSpan(foregroundColorSpan, 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    playedNumLastDayView.setText(spannableString);
                    playedNumStateIcon.setText(getTrendIcon(playedNumDetal > 0));
                    playedNumStateIcon.setTextColor(getDeltaColor(playedNumDetal));
                    playedNumStateIcon.setVisibility(VISIBLE);
                } else {
                    playedNumLastDayView.setText(tipsOne);
                    playedNumStateIcon.setVisibility(GONE);
                }
            } else {
                getYesterdayDefaultTx();
            }
        } else {
            getYesterdayDefaultTx();
        }
    }

    /**
     * Resets all three comparison texts to dashes and hides every icon; used when either bean is
     * missing or yesterday is not refreshed.
     */
    private void getYesterdayDefaultTx() {
        playNumLastDayView.setText("昨日--");
        subNumLastDayView.setText("昨日--");
        playedNumLastDayView.setText("昨日--");
        playedNumStateIcon.setVisibility(GONE);
        subNumStateIcon.setVisibility(GONE);
        playNumStateIcon.setVisibility(GONE);
    }

    /**
     * Maps the sign of the delta to a colour: positive to mine_color_ef4034, negative to
     * mine_color_2eac7f and zero to black40.
     */
    private int getDeltaColor(long deltaValue) {
        if (deltaValue > 0) {
            return ContextCompat.getColor(context, R.color.mine_color_ef4034);
        } else if (deltaValue < 0) {
            return ContextCompat.getColor(context, R.color.mine_color_2eac7f);
        } else {
            return ContextCompat.getColor(context, R.color.black40);
        }
    }

    /**
     * Returns the rise or decline glyph string shown by the IconView; the caller chooses it with a
     * sign test on the delta.
     */
    private String getTrendIcon(boolean isUp) {
        return isUp ? context.getString(R.string.icon_rise) : context.getString(R.string.icon_decline);
    }

}
