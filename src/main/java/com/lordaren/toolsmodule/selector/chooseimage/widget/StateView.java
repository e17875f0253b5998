/*
 * Switches one inflated layout between a loading indicator and a state panel with an icon, a
 * message and an optional button. Callers use showLoading, then showState or its shortcuts
 * showEmpty and showMessage. The visibility of loadingLayout is the shared state that tells these
 * calls whether loading is currently shown.
 */
package com.lordaren.toolsmodule.selector.chooseimage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordaren.toolsmodule.R;

public class StateView extends FrameLayout {

    private View loadingLayout;
    private View contentLayout;
    private ImageView loadingView;
    private ImageView stateIcon;
    private TextView stateMessage;
    private Button topButton;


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

    public StateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflation must come first, because every lookup below finds children that the inflate
        // call adds to this frame.
        inflateLayout();
        topButton = findViewById(R.id.top_button);
        contentLayout = this.findViewById(R.id.ll_state);
        stateIcon = this.findViewById(R.id.iv_state);
        stateMessage = this.findViewById(R.id.tv_state_msg);
        loadingLayout = this.findViewById(R.id.fl_loading);
        loadingView = this.findViewById(R.id.v_loading);
    }

    /**
     * 展示loading
     */
    public void showLoading() {
        // Returns early while loading is already visible, so repeated calls change nothing.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the state panel's space, so the view's size does not jump. Dropping the
        // button listener stops a tap from firing during loading.
        contentLayout.setVisibility(View.INVISIBLE);
        topButton.setOnClickListener(null);
    }

    public void showState(int iconRes, String message, String buttonText, View.OnClickListener buttonClickListener) {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
        }
        contentLayout.setVisibility(View.VISIBLE);

        // -1 means no icon: the image is cleared and the icon is removed from layout with GONE.
        if (iconRes == -1) {
            stateIcon.setImageBitmap(null);
            stateIcon.setVisibility(View.GONE);
        } else {
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(iconRes);
        }
        stateMessage.setText(message);
        setTopButton(buttonText, buttonClickListener);
    }

    private void setTopButton(String text, OnClickListener onClickListener) {
        // The button appears only with non-empty text and a listener. Otherwise it is hidden and
        // any earlier listener is removed, which showEmpty and showMessage rely on.
        if (TextUtils.isEmpty(text) || onClickListener == null) {
            topButton.setVisibility(GONE);
            topButton.setOnClickListener(null);
            return;
        }
        topButton.setVisibility(VISIBLE);
        topButton.setOnClickListener(onClickListener);
        topButton.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the whole view also hides the loading layer and drops the button listener.
        // Without this, the next showLoading would be skipped by its visibility check.
        if (visibility != VISIBLE) {
            loadingLayout.setVisibility(View.INVISIBLE);
            topButton.setOnClickListener(null);
        }
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tools_layout_state_view, this);
    }

    public void showEmpty() {
        // Uses the default album icon, a fixed message and empty button text, so the button stays
        // hidden.
        showState(R.drawable.default_album, "暂无内容", "", null);
    }

    public void showMessage(String message) {
        showState(R.drawable.default_album, message, "", null);
    }
}
