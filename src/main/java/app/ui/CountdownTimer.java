package app.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls the listener every period on the main thread: for count ticks (getTicks() = ticks left),
 * or without end when started without a count.
 */
public class CountdownTimer {

    public interface TimerListener {
        void onTimer(CountdownTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerListener listener;
    private long periodMs;
    private int ticks;
    private boolean endless;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!endless) {
                ticks--;
                if (ticks <= 0) {
                    running = false;
                }
            }
            if (running) {
                handler.postDelayed(this, periodMs);
            }
            listener.onTimer(CountdownTimer.this);
        }
    };

    public CountdownTimer(TimerListener listener) {
        this.listener = listener;
    }

    public void start(long periodMs) {
        endless = true;
        begin(periodMs);
    }

    public void start(long periodMs, int count) {
        endless = false;
        ticks = count;
        begin(periodMs);
    }

    private void begin(long periodMs) {
        stop();
        this.periodMs = periodMs;
        running = true;
        handler.postDelayed(tick, periodMs);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    public int getTicks() {
        return ticks;
    }
}
