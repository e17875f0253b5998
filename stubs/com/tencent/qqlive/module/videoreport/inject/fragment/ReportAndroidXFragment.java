// Stand-in for the reporting SDK's fragment base class (com.tencent.qqlive.module.videoreport.inject.fragment.
// ReportAndroidXFragment): the build plugin made app fragments extend it. Here a plain androidx Fragment.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import androidx.fragment.app.Fragment;

public class ReportAndroidXFragment extends Fragment {
}
