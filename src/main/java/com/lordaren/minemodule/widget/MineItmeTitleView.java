/*
 * Provides the header shared by the card views: an icon, a title, an optional subtitle and a
 * right-hand slot that reads either as a demo label or as a more entry. setModel decides that slot
 * from the demo flag, the current user's login state and moreEnabled. onClick repeats the same
 * demo and login test, so a tap shows the demo toast or calls the registered OnMoreClickListener.
 * The demo flag that clicks depend on is stored only by setModel, and every tap is also passed to
 * the event collector.
 */
package com.lordaren.minemodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norravan.mod.utils.ViewUtils;
import com.norravan.mod.utils.toast.ToastUtil;
import com.norravan.mod.widget.textview.IconView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.manager.MineManager;

public class MineItmeTitleView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageView iconView;
    private TextView titleText;

    private TextView modelMoreText;
    private IconView moreIcon;
    private TextView subTitleText;
    private LinearLayout subTitleContainer;
    /**
     * Defaults to true, so the two-argument setModel is needed only to hide the more entry for
     * logged-in users.
     */
    private boolean moreEnabled = true;

    private View rootView;

    /**
     * Stays false until setModel runs, so before then clicks depend only on login state.
     */
    private boolean isDemo;


    public MineItmeTitleView(@NonNull Context context) {
        this(context, null);
    }

    public MineItmeTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItmeTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_title, this);
        iconView = view.findViewById(R.id.iv_mine_type);
        titleText = view.findViewById(R.id.tv_mine_title);
        rootView = view.findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
        modelMoreText = view.findViewById(R.id.tv_mine_model_more);
        moreIcon = view.findViewById(R.id.iv_mine_more);
        subTitleText = view.findViewById(R.id.tv_sub_title);
        subTitleContainer = view.findViewById(R.id.ll_sub_title);
    }

    //根据用户状态设置右侧内容
    public void setModel(boolean isDemo) {
        this.isDemo = isDemo;
        // Login state is read from MineManager on every call rather than kept in a field.
        if (isDemo || MineManager.getUserInfo() == null || !MineManager.getUserInfo().isLogin()) {
            //非登陆状态时, 或者是在Demo的状态
            modelMoreText.setVisibility(VISIBLE);
            modelMoreText.setText(context.getString(R.string.mine_demo_model));
            moreIcon.setVisibility(GONE);
        } else {
            //登陆状态时,
            if (moreEnabled) {
                //【更多】
                modelMoreText.setText("更多");
                ViewUtils.show(moreIcon, modelMoreText);
            } else {
                //空
                ViewUtils.hide(moreIcon, modelMoreText);
            }
        }
    }

    //moreEnabled 控制登陆状态下是否展示【更多】入口
    public void setModel(boolean isDemo, boolean moreEnabled) {
        // Stored before delegating so that the one-argument setModel sees the new value.
        this.moreEnabled = moreEnabled;
        setModel(isDemo);
    }

    public void setTitle(String title) {
        // An empty title is ignored, leaving the previous text in place.
        if (!TextUtils.isEmpty(title) && titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Null or empty hides the whole subtitle container, which callers use to clear the subtitle.
     */
    public void setSubTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            subTitleContainer.setVisibility(VISIBLE);
            subTitleText.setText(title);
        } else {
            subTitleContainer.setVisibility(GONE);
        }
    }

    public void setTilteColor(@ColorRes int color) {
        if (titleText != null) {
            titleText.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    public void setRightTextColor(@ColorRes int color) {
        if (modelMoreText != null) {
            modelMoreText.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    public void setIcon(@DrawableRes int iconRes) {
        if (iconView != null) {
            // The drawable is applied as the view's background, not as its image source.
            iconView.setBackgroundResource(iconRes);
        }
    }

    /**
     * Returns the whole clickable root row, which the income card binds for reporting.
     */
    public View getMoreView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.root_view) {
            if (isDemo || MineManager.getUserInfo() == null || !MineManager.getUserInfo().isLogin()) {
                //非登陆状态时, 或者是在Demo的状态
                ToastUtil.show(context.getString(R.string.mine_demo_click_tips));
            } else {
                // A click needs both a listener and moreEnabled; with moreEnabled false, a
                // logged-in tap does nothing beyond being reported.
                if (moreClickListener != null && moreEnabled) {
                    moreClickListener.onMore();
                }
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Optional; while it is null, logged-in taps reach only the event collector.
     */
    private OnMoreClickListener moreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public interface OnMoreClickListener {
        void onMore();
    }
}
