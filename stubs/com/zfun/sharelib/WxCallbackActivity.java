package com.zfun.sharelib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the share library's WeChat callback activity (stubs/, see README). The WeChat SDK that
 * would deliver its result here is not part of this build, so the activity has nothing to hand on
 * and closes at once.
 */
public class WxCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
