// Stand-in for the reporting SDK's dialog (com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog): the build
// plugin replaced `new Dialog(...)` with it. Here a plain android.app.Dialog.
package com.tencent.qqlive.module.videoreport.inject.dialog;

import android.app.Dialog;
import android.content.Context;

public class ReportDialog extends Dialog {
    public ReportDialog(Context context) {
        super(context);
    }

    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
