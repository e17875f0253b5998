/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.ui.view;

import android.content.Context;

public class WXRefreshLayout extends WXFrameLayout {
    public WXRefreshLayout(Context context) {
        super(context);
    }
}
