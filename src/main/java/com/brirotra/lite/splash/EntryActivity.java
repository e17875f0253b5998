/*
 * Entry screen that first has ProtocolHelper get the user's consent and then opens MainActivity.
 * Agreement leads to checkLaunchState: on a cold start it runs the splash flow, where
 * cancelDelayedTask, onProtocolDecided(false) and a focus-triggered task each call countDown on
 * delayedTask and a countdown timer later calls onProtocolDecided; if isAppLaunched is already set
 * it goes straight to navigateToMain. The static isAppLaunched flag outlives each instance, so an
 * EntryActivity brought back from the task passes its intent to the running MainActivity instead
 * of showing the splash again.
 */
package com.brirotra.lite.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brirotra.lite.SyriNorApp;
import com.brirotra.lite.R;
import com.brirotra.lite.main.MainActivity;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.support.AppHolder;
import app.ui.AppInfo;
import app.ui.CountdownTimer;
import app.ui.DelayedTask;

import pandora.PandoraConfigurator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import event.EventBus;

import permission.PermissionHelper;

public final class EntryActivity extends AppCompatActivity {
    public static final String TAG = "EntryActivity";
    public static final String ACTION_HOT_SCREEN = "cn.kuwo.player.action.hot_screen";
    public static final String EXTRA_SHARE_URI = "cn_kuwo_from_share_uri";
    public static final String EXTRA_HOT_SCREEN_BACKGROUND_TIME = "extra_hot_screen_background_time";
    public static final int MAX_RETRY = 3;
    /**
     * Static, so it lasts for the process across EntryActivity instances; in this class only
     * navigateToMain sets it.
     */
    public static boolean isAppLaunched = false;
    public int timerInterval = 1000;
    public CountdownTimer countdownTimer;
    public boolean readyToLaunch = false;
    public boolean pendingFocusCheck = true;
    /**
     * Built with MAX_RETRY as its count; its trigger posts navigateToMain through the EventBus. It
     * is set to null once navigation happens, which is why every countDown call checks for null
     * first.
     */
    public DelayedTask delayedTask = new DelayedTask(MAX_RETRY, new DelayedTask.Trigger() {
        @Override
        public void trigger() {
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    navigateToMain();
                }
            });
        }
    });

    /**
     * 检测启动状态
     */
    public final void checkLaunchState() {
        // 延迟初始化
        SyriNorApp.initDeferred();
        if (!AppInfo.startTimeRecorded) {
            AppInfo.startTime = System.currentTimeMillis();
        }
        if (!isAppLaunched) {
            startSplashFlow();
        } else {
            // App 之前被启动过
            long hotScreenBackgroundTime = getIntent().getLongExtra(EXTRA_HOT_SCREEN_BACKGROUND_TIME, 0);
            boolean isHotScreenAction = ACTION_HOT_SCREEN.equals(getIntent().getAction());

            // 跳转到main界面
            navigateToMain();
        }
    }

    /**
     * 回调协议决定
     *
     * @param isAgreeProtocol 是否同意协议
     */
    public final void onProtocolDecided(boolean isAgreeProtocol) {
        if (isAgreeProtocol) {
            navigateToMain();
        } else {
            // Refusal does not leave the screen; it only counts down delayedTask. startSplash and
            // the timer reach this with false.
            if (delayedTask != null) {
                delayedTask.countDown();
            }
        }
    }

    public final void navigateToMain() {
        Intent intent = new Intent(EntryActivity.this, MainActivity.class);
        copyIntentExtras(intent);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (!isAppLaunched) {
            isAppLaunched = true;
        }
        finish();
        // Cleared after finish so any later countDown from the timer or the focus task is skipped.
        delayedTask = null;
    }

    public final void cancelPendingTask() {
        if (delayedTask != null) {
            delayedTask.countDown();
        }
    }

    /**
     * 开始启动流程
     */
    public final void startSplashFlow() {
        // Counts delayedTask down once here and again inside startSplash(false) before the timer
        // starts.
        cancelDelayedTask();
        startSplash(false);
    }

    public final void cancelDelayedTask() {
        if (delayedTask != null) {
            delayedTask.countDown();
        }
    }

    /**
     * 开始倒计时
     */
    public final void startCountdown(final boolean isAgreeProtocol) {
        // Boxed in an array so the listener can change it. With MAX_RETRY 3 the timer starts at 4:
        // ticks leave 3, 2, 1; at 1 with readyToLaunch false the timer stops and onProtocolDecided
        // runs, otherwise the fourth tick reaches 0 and calls it.
        final int[] retry = {MAX_RETRY + 1};
        // A repeated call stops the old timer so it does not keep ticking alongside the new one.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        countdownTimer = new CountdownTimer(new CountdownTimer.TimerListener() {
            @Override
            public void onTimer(CountdownTimer timer) {
                retry[0] = retry[0] - 1;
                if ((retry[0] == 1) && !readyToLaunch) {
                    timer.stop();
                    onProtocolDecided(isAgreeProtocol);
                }

                if (retry[0] == 0) {
                    onProtocolDecided(isAgreeProtocol);
                }
            }
        });
        // Keeps the tick within 1000–2000 ms: 500 or 3000 becomes 1000, while 1500 is kept.
        if (timerInterval > 2000 || timerInterval < 1000) {
            timerInterval = 1000;
        }
        countdownTimer.start(timerInterval, retry[0]);
    }

    /**
     * 启动闪屏页面
     *
     * @param agreeProtocol 是否同意协议
     */
    public final void startSplash(final boolean agreeProtocol) {
        onProtocolDecided(agreeProtocol);
        startCountdown(agreeProtocol);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果是已经启动过遗留在Task中的呼起，跳转到main界面，不重新跳转Splash界面
        if (isAppLaunched && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && AppHolder.getCurrentActivity() != null
                && !ACTION_HOT_SCREEN.equals(getIntent().getAction())) {
            Intent intent = new Intent();
            copyIntentExtras(intent);
            finish();
            // Only a MainActivity receives the copied intent; with any other current activity this
            // one simply finishes.
            Activity currentActivity = AppHolder.getCurrentActivity();
            if (currentActivity instanceof MainActivity) {
                ((MainActivity) currentActivity).handleIntent(intent);
            }
            return;

        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.syrinor_app_splash_layout);
        ProtocolHelper.showProtocolDialog(this, new ProtocolHelper.ProtocolCallback() {
            @Override
            public void onAgree() {
                //同意协议之后再进行初始化
                PandoraConfigurator.setPrivacyPolicyAllowed(true);
                checkLaunchState();
            }

            @Override
            public void onRefuse() {
                SyriNorApp.exitApp();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTimer does not call onProtocolDecided after the activity is
        // gone.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        PermissionHelper.onDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            return;
        }
        // Fires on gaining focus before launch; the flag is cleared inside the posted task, not at
        // posting time.
        if (!isAppLaunched && pendingFocusCheck) {
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    // 逻辑只进入一次
                    pendingFocusCheck = false;
                    cancelPendingTask();
                }
            });
        }
    }

    /**
     * 复制intent的一些参数
     */
    public final void copyIntentExtras(Intent intent) {
        Uri uri = getIntent().getData();
        // A data URI containing the marker is URL-decoded as UTF-8 and added as EXTRA_SHARE_URI,
        // so '%20' and '+' become spaces; a malformed escape throws IllegalArgumentException and
        // an empty string is stored instead.
        if (uri != null && uri.toString().contains("kwtingshu")) {
            String utf8 = null;
            try {
                utf8 = URLDecoder.decode(uri.toString(), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                utf8 = "";
            }
            intent.putExtra(EXTRA_SHARE_URI, utf8);
        }
        // Then data, action and all extras are copied, so the target sees the same launch request.
        intent.setData(getIntent().getData());
        intent.setAction(getIntent().getAction());
        intent.putExtras(getIntent());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the touch before dispatch with handled false, then again afterwards with the
        // real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean handled = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, handled, false);
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
