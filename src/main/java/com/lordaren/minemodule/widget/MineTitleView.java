/*
 * Shared title row for mine page cards, with an icon, a title, an optional subtitle and a
 * right-side more text and arrow. The whole row is the click target and forwards to a
 * MoreClickListener set by the owning card. updateMoreButton ties arrow visibility to the row's
 * enabled state, so the listener fires only while more is shown. setSubtitleView derives that
 * state from MineRouter.getCertInfo.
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

import com.norravan.mod.widget.textview.IconView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.minemodule.R;

import app.account.UserInfoSource;
import app.mine.cert.MineRouter;

/**
 * Mine item title view
 *
 */

//个人中心公共item标题
public class MineTitleView extends FrameLayout implements View.OnClickListener {
    public Context context;
    public ImageView iconView;
    public View rootView;
    public TextView titleTextView;
    public TextView rightTextView;
    public IconView moreIconView;
    public TextView subTitleView;
    public LinearLayout subTitleContainer;

    /**
     * Null until setOnMoreClickListener is called; onClick checks for null, so clicks without a
     * listener do nothing beyond reporting.
     */
    public MoreClickListener moreListener;

    public MineTitleView(@NonNull Context context) {
        this(context, null);
    }

    public MineTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_title, this);
        iconView = view.findViewById(R.id.iv_mine_type);
        titleTextView = view.findViewById(R.id.tv_mine_title);
        rootView = view.findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
        rightTextView = view.findViewById(R.id.tv_mine_model_more);
        moreIconView = view.findViewById(R.id.iv_mine_more);
        subTitleView = view.findViewById(R.id.tv_sub_title);
        subTitleContainer = view.findViewById(R.id.ll_sub_title);
    }

    /**
     * The text is set even when hiding. A disabled row does not run its click listener, so hiding
     * the arrow also stops more clicks.
     */
    public final void updateMoreButton(String text, boolean show) {
        rightTextView.setText(text);
        moreIconView.setVisibility(show ? VISIBLE : GONE);
        rootView.setEnabled(show);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v.getId() == R.id.root_view) {
            if (moreListener != null) {
                moreListener.onMoreClick();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public void setIcon(@DrawableRes int iconId) {
        if (iconView != null) {
            // The drawable is applied as the background, not as the image content.
            iconView.setBackgroundResource(iconId);
        }
    }

    public void setTitle(String title) {
        // A null or empty title is ignored and the previous text stays.
        if (!TextUtils.isEmpty(title) && titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setTitleColor(@ColorRes int colorId) {
        if (titleTextView != null) {
            titleTextView.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * Null or empty input hides the whole subtitle container rather than showing blank text.
     */
    public void setSubTitle(String time) {
        if (!TextUtils.isEmpty(time)) {
            subTitleContainer.setVisibility(VISIBLE);
            subTitleView.setText(time);
        } else {
            subTitleContainer.setVisibility(GONE);
        }
    }

    /**
     * Only a user who is both logged in and verified gets the labelled, enabled more button. A
     * null user or any other state clears the label and disables the row.
     */
    public void setSubtitleView() {
        UserInfoSource.UserInfo userInfo = MineRouter.getCertInfo();
        if (userInfo == null) {
            updateMoreButton("", false);
        } else if ((userInfo.isLogin() && userInfo.isVerified())) {
            updateMoreButton("更多", true);
        } else {
            updateMoreButton("", false);
        }
    }


    public void setRightTextColor(@ColorRes int colorId) {
        if (rightTextView != null) {
            rightTextView.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * Returns the whole clickable row, not just the arrow icon.
     */
    public View getMoreView() {
        return rootView;
    }

    public void setOnMoreClickListener(MoreClickListener moreClickListener) {
        moreListener = moreClickListener;
    }

    public interface MoreClickListener {
        public void onMoreClick();
    }
}
