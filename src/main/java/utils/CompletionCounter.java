package utils;

import java.util.concurrent.atomic.AtomicInteger;

/** Runs the action once, when countDown() has been called count times. */
public class CompletionCounter {
    private final AtomicInteger remaining;
    private final Runnable action;

    public CompletionCounter(int count, Runnable action) {
        this.remaining = new AtomicInteger(count);
        this.action = action;
    }

    public void countDown() {
        if (remaining.decrementAndGet() == 0) {
            action.run();
        }
    }
}
