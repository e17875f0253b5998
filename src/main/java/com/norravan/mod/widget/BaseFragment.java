package com.norravan.mod.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import navigation.AppNavigator;

/**
 * Base of every page shown by the navigator: close, key handling and the visible-page hooks
 * Resume()/Pause(), which run when the page comes to the front or leaves it.
 */
public class BaseFragment extends Fragment {

    /** Title bar height in dp (handed to web pages). */
    public static final int TITLE_BAR_DP = 44;

    protected Activity mActivity;
    public boolean needSetStatusBarBlack = true;
    public boolean isCleanFrg;
    private boolean swipeBackEnable = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /** Closes this page. */
    public void close() {
        AppNavigator.getInstance().closeFragment(getTag(), true);
    }

    /** Key of this page in the navigator. */
    /** The page's root view (null before it is created). */
    public View getContentView() {
        return getView();
    }

    public String tag() {
        return getTag();
    }

    /** true when the page handled the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean isNeedSwipeBack() {
        return swipeBackEnable;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public boolean needHideBelmeTorOnResume() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            Resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            Pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Pause();
        } else {
            Resume();
        }
    }

    /** The page became the visible one. */
    public void Resume() {
    }

    /** The page stopped being the visible one. */
    public void Pause() {
    }
}
