/*
 * Starts the Weex SDK for the given application with custom URI, image, JS exception and HTTP
 * adapters. It then registers custom native components under tag names and native modules under
 * script names. Finally it calls ChapterListContract.init().
 */
package com.mironor.weex.mod;

import android.app.Application;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.mironor.weex.adapter.KwWxHttpAdapter;
import com.mironor.weex.adapter.KwWxJsExceptionAdapter;
import com.mironor.weex.adapter.KwWxUriAdapter;
import com.mironor.weex.adapter.TsWxFrescoImageAdapter;
import com.mironor.weex.component.KwWxBlurImage;
import com.mironor.weex.component.KwWxInput;
import com.mironor.weex.component.KwWxLottie;
import com.mironor.weex.component.KwWxRefresh;
import com.mironor.weex.component.KwWxSlider;
import com.mironor.weex.component.KwWxTextarea;
import com.mironor.weex.mod.moudle.KwWxHttpModule;
import com.mironor.weex.mod.moudle.KwWxJumpModule;
import com.mironor.weex.mod.moudle.KwWxLoginModule;
import com.mironor.weex.mod.moudle.KwWxTaskModule;
import com.mironor.weex.mod.moudle.KwWxToolModule;
import com.mironor.weex.mod.moudle.KwWxUiSetModule;

import contract.ChapterListContract;

public class WxLibraryModule {

    public static void init(Application application){
        // Adapters are fixed at engine initialization through the built InitConfig, covering URI
        // handling, image loading, script error reporting and network fetching for the SDK.
        WXSDKEngine.initialize(application,
                new InitConfig.Builder()
                        .setURIAdapter(new KwWxUriAdapter())
                        .setImgAdapter(new TsWxFrescoImageAdapter())
                        .setJSExceptionAdapter(new KwWxJsExceptionAdapter())
                        .setHttpAdapter(new KwWxHttpAdapter())
                        .build()
        );


        // All registrations share one try: if one throws, the stack trace is printed and every
        // later registration, plus ChapterListContract.init(), is skipped, while the engine stays
        // initialized.
        try {
            // These tag names match standard Weex ones, so templates that use image, input and the
            // rest get the custom classes instead.
            WXSDKEngine.registerComponent("image", KwWxBlurImage.class);
            WXSDKEngine.registerComponent("refresh", KwWxRefresh.class);
            WXSDKEngine.registerComponent("slider", KwWxSlider.class);
            WXSDKEngine.registerComponent("textarea", KwWxTextarea.class);
            WXSDKEngine.registerComponent("input", KwWxInput.class);
            WXSDKEngine.registerComponent("lottie", KwWxLottie.class);


            // Scripts reach these native modules by the quoted names, so renaming one breaks every
            // page that requires it under that name.
            WXSDKEngine.registerModule("kwRouter", KwWxJumpModule.class);
            WXSDKEngine.registerModule("kwAxios", KwWxHttpModule.class);
            WXSDKEngine.registerModule("kwTool", KwWxToolModule.class);
            WXSDKEngine.registerModule("kwAuth", KwWxLoginModule.class);
            WXSDKEngine.registerModule("kwPlayer", KwWxTaskModule.class);
            WXSDKEngine.registerModule("kwNavigator", KwWxUiSetModule.class);

            ChapterListContract.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
