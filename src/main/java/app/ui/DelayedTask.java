package app.ui;

/**
 * Fires its trigger once, when countDown has been called count times.
 */
public class DelayedTask {
    private int count;
    private final Trigger trigger;

    public DelayedTask(int count, Trigger trigger) {
        this.count = count;
        this.trigger = trigger;
    }

    public void countDown() {
        synchronized (this) {
            if (count <= 0 || --count > 0) {
                return;
            }
        }
        trigger.trigger();
    }

    public interface Trigger {
        void trigger();
    }
}
