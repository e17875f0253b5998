/*
 * Base fragment for the photo selector. It inflates a shell with a title container and a content
 * container, and subclasses fill them by overriding createTitleView and createContentView; each
 * returns null by default, which leaves its container empty. The title is added in onCreateView;
 * the content is added in onViewCreated, using the inflater and container saved in fields earlier,
 * so that order must hold. A single progress dialog is created on first use and reused by the
 * other helpers.
 */
package com.lordaren.toolsmodule.selector.chooseimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportProgressDialog;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.toolsmodule.R;

public class BasePhotoFragment extends BaseFragment {

    public ProgressDialog progressDialog;
    public FrameLayout titleContainer;
    public FrameLayout contentContainer;
    public LayoutInflater layoutInflater;

    public String getPageTitle() {
        return "";
    }

    /**
     * 创建title
     */
    public View createTitleView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /**
     * 创建内容区域
     */
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /**
     * False once the host activity is gone, finishing, or the fragment is detached, so views are
     * not added to a dying screen.
     */
    public final boolean isUsable() {
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved for onViewCreated, which gets no inflater of its own.
        layoutInflater = inflater;
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.tools_gallery_base_fragment, container, false);
        titleContainer = view.findViewById(R.id.ksing_base_title_container);
        contentContainer = view.findViewById(R.id.ksing_base_content_container);

        View titleView = createTitleView(inflater, titleContainer);
        if (titleView != null && isUsable()) {
            titleContainer.addView(titleView);
        }

        // Reports the created view to the AndroidX fragment collector before returning it.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View mainView = createContentView(layoutInflater, contentContainer);
        if (mainView != null && isUsable()) {
            contentContainer.addView(mainView);
        }
    }

    public final void showProgress(String msg) {
        // Created once and reused; later calls only change the message and show it again.
        if (progressDialog == null) {
            try {
                FragmentActivity activity = getActivity();
                progressDialog = new ReportProgressDialog(activity);
            } catch (Exception e) {
                // Left null on failure, so this call shows nothing and the next call tries again.
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public final void cancelProgress() {
        Activity activity = getActivity();
        // The dialog is cancelled but not reset to null, so showProgress reuses it.
        if (progressDialog != null && activity != null && !activity.isFinishing()) {
            progressDialog.cancel();
        }
    }

    public final void setProgressCancelable(boolean flag) {
        // Has effect only while the dialog is showing; earlier calls are ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setCancelable(flag);
        }
    }

    public void setProgressMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }
}
