/*
 * Runs a 60-second resend countdown by having a Handler post itself one message per second. Each
 * tick either rewrites a bound TextView or calls a CountdownListener, chosen by which weak
 * reference still holds a value, with the TextView checked first. remainingSeconds is shared by
 * both modes and goes back to 60 when a countdown ends. pause, bindTextView and stop drop the
 * pending tick; resume and attachTextView restart the chain only when remainingSeconds is not 60.
 */
package com.norravan.account;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * SMS 验证码倒计时组件
 *
 * <p>支持两种模式：
 * <ul>
 *   <li>TextView 模式：自动更新按钮文字，倒计时结束后显示"重新发送"</li>
 *   <li>Callback 模式：仅通过回调通知剩余秒数，由调用方自行处理 UI</li>
 * </ul>
 *
 */
public class SmsCountdownHelper {

    /** 倒计时秒数 */
    private static final int TOTAL_SECONDS = 60;

    public static final int MSG_COUNTDOWN = 0x01;

    /**
     * TOTAL_SECONDS doubles as the idle marker, so resume and attachTextView treat a value of 60
     * as no countdown in progress.
     */
    public int remainingSeconds;

    public WeakReference<TextView> textViewRef;
    public WeakReference<CountdownListener> listenerRef;

    /**
     * Uses the creating thread's Looper. When both weak references are cleared the tick does
     * nothing, and because no next message is sent the chain ends.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                if (textViewRef != null && textViewRef.get() != null) {
                    updateCountdownText();
                } else if (listenerRef != null && listenerRef.get() != null) {
                    tickCountdown();
                }
            }
        }
    };

    /**
     * 启动基于 TextView UI 的倒计时
     *
     * @param tvVCode 验证码按钮/文字 TextView
     */
    public void startTextCountdown(TextView tvVCode) {
        if (tvVCode == null) {
            return;
        }
        // Replaces any earlier TextView and restarts from 60 even mid-countdown; the first tick
        // runs without delay.
        textViewRef = new WeakReference<>(tvVCode);
        remainingSeconds = TOTAL_SECONDS;
        startTicks();
    }

    /**
     * 启动基于回调的倒计时
     *
     * @param listener 倒计时回调
     */
    public void startCallbackCountdown(CountdownListener listener) {
        if (listener == null) {
            return;
        }
        // If a TextView is still bound from an earlier run, ticks go to it rather than to this
        // listener, because the handler checks the TextView first.
        listenerRef = new WeakReference<>(listener);
        remainingSeconds = TOTAL_SECONDS;
        startTicks();
    }

    /**
     * 绑定 TextView 并暂停倒计时消息
     */
    public void bindTextView(TextView tvVCode) {
        if (tvVCode == null) {
            return;
        }
        // Binding alone leaves the countdown paused; resume continues it.
        textViewRef = new WeakReference<>(tvVCode);
        if (handler != null) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    /**
     * 尝试续接之前的倒计时
     */
    public void resume() {
        if ((textViewRef != null || listenerRef != null) && remainingSeconds != TOTAL_SECONDS) {
            if (handler != null) {
                startTicks();
            }
        }
    }

    /**
     * 倒计时未结束时重新附着 TextView 并续接倒计时
     */
    public void attachTextView(TextView tvVCode) {
        if (tvVCode == null) {
            return;
        }
        if (remainingSeconds == TOTAL_SECONDS) {
            return;
        }
        textViewRef = new WeakReference<>(tvVCode);
        if (handler != null) {
            startTicks();
        }
    }

    /** Starts the tick chain, dropping any pending tick so only one chain runs. */
    private void startTicks() {
        // Removing first matters because resume and attachTextView may run while a tick is
        // pending; two chains would count down twice per second.
        handler.removeMessages(MSG_COUNTDOWN);
        handler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    public void release() {
    }

    /** Holds the countdown where it is; resume() goes on from there. */
    public void pause() {
        if (handler != null) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    /** 停止倒计时并解除 TextView 与回调的绑定 */
    public void stop() {
        // Clearing both references makes a later resume do nothing; remainingSeconds is left as it
        // was.
        if (handler != null) {
            textViewRef = null;
            listenerRef = null;
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    /** 更新 TextView 倒计时文字 */
    public final void updateCountdownText() {
        try {
            TextView tvVCode = textViewRef.get();
            // Example: at 60 the text shows 60 and the count drops to 59, with the next tick a
            // second later; the tick that shows 1 drops it to 0, and that same call then shows
            // 重新发送 and resets to 60, so 0 is never displayed. An exception before the next tick is
            // posted ends the chain.
            if (remainingSeconds > 0) {
                disableButton(tvVCode);
                tvVCode.setText("(" + AccountFacade.getInstance().getContext().getResources()
                        .getString(R.string.usermodule_btn_update_notice, String.valueOf(remainingSeconds))
                        + ")重新获取");
                remainingSeconds--;
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
            if (remainingSeconds == 0) {
                showResendState(tvVCode);
                handler.removeMessages(MSG_COUNTDOWN);
                remainingSeconds = TOTAL_SECONDS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 回调模式的倒计时逻辑 */
    public final void tickCountdown() {
        // Unlike text mode, 0 arrives on its own tick: after onTick(1) the count is 0, and the
        // next tick sends onTick(0) and resets to 60.
        CountdownListener listener = listenerRef.get();
        if (remainingSeconds > 0) {
            listener.onTick(remainingSeconds);
            remainingSeconds--;
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        } else {
            listener.onTick(0);
            handler.removeMessages(MSG_COUNTDOWN);
            remainingSeconds = TOTAL_SECONDS;
        }
    }

    /** 按钮置灰状态 */
    public void disableButton(TextView tvVCode) {
        // Keeps the button grey and unclickable while the count runs; showResendState undoes all
        // three settings.
        tvVCode.setTextColor(tvVCode.getContext().getResources().getColor(R.color.skin_desc_color));
        tvVCode.setClickable(false);
        tvVCode.setEnabled(false);
    }

    /** 按钮高亮状态（显示"重新发送"） */
    public void showResendState(TextView tvVCode) {
        tvVCode.setText("重新发送");
        tvVCode.setTextColor(tvVCode.getContext().getResources().getColor(R.color.skin_title_important_color));
        tvVCode.setClickable(true);
        tvVCode.setEnabled(true);
    }

    /** 倒计时回调接口 */
    public interface CountdownListener {
        /**
         * 每秒回调一次
         *
         * @param remainingSeconds 剩余秒数，0 表示倒计时结束
         */
        void onTick(int remainingSeconds);
    }

}
