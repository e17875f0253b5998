/*
 * Shows either a loading layer or a state layer made of an icon, a message and an optional button,
 * all inflated from layout_state_view into this FrameLayout. Every constructor calls initViews,
 * which fills the public child fields, so no other method can be used before construction
 * finishes. showLoading and showState are the two switches, and each hides the other's layer.
 * setButton is the single place that shows the button, hides it and attaches its listener. Hiding
 * the whole view also hides the loading layer and clears the button listener, so the next
 * showLoading starts from a hidden loading layer.
 */
package com.mironor.album.albummgr.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norravan.mod.widget.loading.CommonLoadingView;
import com.mironor.album.R;

/**
 * 展示加载中、空内容等状态的view
 */
public class StateView extends FrameLayout {


    /**
     * Starts INVISIBLE after initViews and changes only through setBackgroundVisible and
     * setTotalBackground.
     */
    public View backgroundView;
    public TextView topButton;
    public View stateLayout;
    public ImageView iconView;
    public TextView messageView;
    public CommonLoadingView loadingView;
    public View loadingLayout;

    public StateView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = 21)
    public StateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * 展示空内容状态view
     */
    public void showEmpty() {
        // The empty button text and null listener make setButton hide the button.
        showState(R.drawable.base_list_empty, "暂无内容", "", null);
    }


    public void showEmptyMessage(String message) {
        showState(R.drawable.base_list_empty, message, "", null);
    }


    /**
     * The button is shown only when both the text is non-empty and the listener is non-null.
     * Otherwise it is made GONE and its listener cleared, so a listener from an earlier state
     * cannot fire.
     */
    public final void setButton(String top, OnClickListener listener) {
        if (TextUtils.isEmpty(top) || listener == null) {
            topButton.setVisibility(GONE);
            topButton.setOnClickListener(null);

        } else {
            topButton.setVisibility(VISIBLE);
            topButton.setOnClickListener(listener);
            topButton.setText(top);
        }


    }

    /**
     * inflateLayout has to run first because findViewById only searches children already added to
     * this view. Without it every lookup would return null.
     */
    public final void initViews() {
        inflateLayout();
        topButton = findViewById(R.id.top_button);
        stateLayout = findViewById(R.id.ll_state);
        iconView = findViewById(R.id.iv_state);
        messageView = findViewById(R.id.tv_state_msg);
        loadingLayout = findViewById(R.id.fl_loading);
        loadingView = findViewById(R.id.comm_loading);
        backgroundView = findViewById(R.id.v_bg);
        backgroundView.setVisibility(INVISIBLE);

    }

    /**
     * 设置背景是否可见
     */
    public void setBackgroundVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the background's space in the layout.
        backgroundView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置整体背景色
     */
    public void setTotalBackground(int alph) {
        // The int is used directly as a packed ARGB color, so 0x80000000 gives half-transparent
        // black.
        backgroundView.setBackgroundColor(alph);
    }

    /**
     * 展示加载中状态view
     */
    public void showLoading() {
        // When loading is already visible this returns before touching the state layer, so
        // repeated calls do nothing.
        if (loadingLayout.getVisibility() == VISIBLE) {
            return;
        }
        loadingLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        // INVISIBLE keeps the state layer's size, so the layout does not jump when switching back.
        stateLayout.setVisibility(INVISIBLE);
        // Only the listener is cleared, so the button text and visibility stay the same but clicks
        // do nothing during loading.
        topButton.setOnClickListener(null);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 页面不可见的时候，隐藏加载
        if (visibility != VISIBLE) {
            // Because the loading layer is left INVISIBLE, the visibility check in showLoading
            // lets it be shown again later.
            loadingLayout.setVisibility(INVISIBLE);
            topButton.setOnClickListener(null);
        }
    }

    /**
     * 展示nodata图
     */
    public void showState(int iconRes, String message, String button, OnClickListener listener) {

        // 隐藏loading
        if (loadingLayout.getVisibility() == VISIBLE) {
            loadingLayout.setVisibility(INVISIBLE);
            loadingLayout.setVisibility(INVISIBLE);

        }

        stateLayout.setVisibility(VISIBLE);
        // An iconRes of -1 means no icon: the image is cleared and the view made GONE. For
        // example, showState(-1, "msg", "", null) shows only the message.
        if (iconRes == -1) {
            iconView.setImageBitmap(null);
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconRes);
        }
        messageView.setText(message);
        // The button's visibility and listener depend only on the button text and listener passed
        // here.
        setButton(button, listener);
    }

    public final void inflateLayout() {
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_state_view, this);
    }

    public void showMessageWithButton(String message, String button, OnClickListener listener) {
        showState(R.drawable.base_list_empty, message, button, listener);
    }
}
