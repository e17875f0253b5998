/*
 * Initializes the share SDK once per process. It sets the Wx app id, builds a menu with Wx friend,
 * Wx circle and copy-link entries, and routes the SDK's tips and threading through app utilities.
 * Both kinds of tip become toasts. Main-thread work goes through EventBus.post, and background
 * work goes through ThreadUtils.execute.
 */
package com.norravan.mod.share;

import android.content.Context;

import androidx.annotation.NonNull;

import app.toast.ToastUtils;

import event.EventBus;

import sharemenu.ShareMenuConfig;

import sharesdk.ShareConfig;
import sharesdk.ShareSdk;
import sharesdk.ShareThreadProvider;
import sharesdk.ShareTipProvider;

import thread.ThreadUtils;

public class ShareInit {
    public static final String sWXAppId = "YOUR_WX_APP_ID";
    public static final String sQQAppId = "";
    public static final String sQQSecret = "";

    /**
     * Read and written only inside the synchronized method, which keeps concurrent callers from
     * initializing twice.
     */
    private static volatile boolean isShareSdkInit;

    public static synchronized void initShareSdkIfNeed(@NonNull Context context) {
        if (isShareSdkInit) return;
        // The flag is set before setup runs, so if anything below throws, later calls still return
        // early and do not retry.
        isShareSdkInit = true;
        ShareConfig config = new ShareConfig();
        config.setWxAppId(sWXAppId);

        ShareMenuConfig.Builder menuBuilder = new ShareMenuConfig.Builder();
        menuBuilder.addWxFriend();
        menuBuilder.addWxCircle();
        menuBuilder.addCopyLink();

        // Dialog tips and plain tips are shown the same way, as text toasts.
        ShareSdk.with(context, config, menuBuilder).setTipProvider(new ShareTipProvider() {
            @Override
            public void showDialogTip(String tip) {
                ToastUtils.postTextToast(tip);
            }

            @Override
            public void showTip(String tip) {
                ToastUtils.postTextToast(tip);
            }

        }).setThreadProvider(new ShareThreadProvider() {
            @Override
            public void asyncRunInMainThread(Runnable runnable) {
                // The runnable is wrapped in an EventBus.Task and handed to EventBus.post, rather
                // than run directly.
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        runnable.run();
                    }
                });
            }

            @Override
            public void runInOtherThread(Runnable runnable) {
                // Uses ThreadUtils' default executor rather than a named ExecutorType.
                ThreadUtils.execute(runnable);
            }
        })
                .setUrlConverter(s -> null)
                .setDebug(true)
                .init();
    }

}
