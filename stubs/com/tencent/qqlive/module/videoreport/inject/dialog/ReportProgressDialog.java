package com.tencent.qqlive.module.videoreport.inject.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** Stand-in for the maker's reporting SDK dialog hook (stubs/, see README): a plain ProgressDialog. */
@SuppressWarnings("deprecation")
public class ReportProgressDialog extends ProgressDialog {
    public ReportProgressDialog(Context context) {
        super(context);
    }
}
