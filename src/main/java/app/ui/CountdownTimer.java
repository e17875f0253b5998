/*
 * A tick is posted on the main-thread Handler, and each tick posts itself again while running, so
 * the listener is called one period apart. start with a count stops after that many ticks, and
 * start without one runs until stop. Both forms of start call stop first, so a restart never
 * leaves two chains of posts.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls the listener every period on the main thread: count times, or without end when started
 * without a count. getTicks() = ticks so far.
 */
public class CountdownTimer {

    public interface TimerListener {
        void onTimer(CountdownTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerListener listener;
    private long periodMs;
    private int ticks;
    private int count;
    private boolean endless;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            ticks++;
            // With count 3, the third tick sets ticks to 3 and clears running, so nothing more is
            // posted. The listener still runs for that tick and sees isRunning() false.
            if (!endless && ticks >= count) {
                running = false;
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
        this.count = count;
        begin(periodMs);
    }

    private void begin(long periodMs) {
        stop();
        ticks = 0;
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
