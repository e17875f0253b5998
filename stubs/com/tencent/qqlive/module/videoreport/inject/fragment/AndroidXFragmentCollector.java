// Stand-in for the reporting SDK's fragment hook (com.tencent.qqlive.module.videoreport.inject.fragment.
// AndroidXFragmentCollector), called from every fragment's onCreateView. The real SDK tracks page exposure; this
// stand-in does nothing.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public class AndroidXFragmentCollector {
    public static void onAndroidXFragmentViewCreated(Fragment fragment, View view) {
    }
}
