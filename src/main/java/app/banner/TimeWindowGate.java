/*
 * Keeps a process-wide open or closed state, derived from a time range that the banner response
 * supplies. setRange stores the bounds and recomputes the state silently, while update(true)
 * recomputes it and notifies the registered listeners only when the state changed. Until a range
 * is set, the state stays at its default of STATE_OPEN. The range bounds are static fields, but
 * they are read through the single instance.
 */
package app.banner;

import androidx.annotation.IntDef;

import app.ui.TimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据接口返回的时间段，判断是夜间还是白天<br>
 * <pre>
 * - 接口没返回时，不更新状态
 * </pre>
 */
public class TimeWindowGate {

    /**
     * The nested holder creates the single instance on the first getInstance call, and JVM class
     * initialization makes that creation happen only once.
     */
    private static class Holder {
                static final TimeWindowGate instance = new TimeWindowGate();

                static TimeWindowGate getInstance() {
                    return instance;
                }
            }

    public static TimeWindowGate getInstance() {
        return TimeWindowGate.Holder.getInstance();
    }

    public interface StateListener {
        void onStateChanged();
    }

    /**
     * A value of -1 means no range has been set yet, and update returns early while either bound
     * is unset.
     */
    private static long rangeStart = -1;
    private static long rangeEnd = -1;

    private long firstTime;
    private int state;

    private List<StateListener> listeners = new ArrayList<>();

    private TimeWindowGate() {
    }

    @IntDef({StateFlag.STATE_OPEN, StateFlag.STATE_CLOSED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateFlag {
        /**
         * 白天，默认
         */
        int STATE_OPEN = 0;

        /**
         * 夜间
         */
        int STATE_CLOSED = 1;
    }

    @StateFlag
    public int getState() {
        return state;
    }

    public void setRange(long firstInDay, long end) {
        rangeStart = firstInDay;
        rangeEnd = end;
        update(false);
    }

    public void update(boolean notify) {
        // firstTime is fixed by the first update and is only set while it is 0, so the elapsed
        // time keeps growing from that point across days.
        if (firstTime == 0) {
            firstTime = TimeUtils.getStartTime();
        }
        if (rangeStart == -1 || rangeEnd == -1) {
            return;
        }
        // rangeStart is compared with the total elapsed time and rangeEnd with the time within the
        // current day. For a range of 21600000 to 64800000, an elapsed time of 36000000 passes
        // both checks and gives OPEN, while 72000000 fails the end check and gives CLOSED.
        long time = System.currentTimeMillis() - firstTime;
        long timeInDay = time % (86400L * 1000L);
        @StateFlag
        int newState = (timeInDay < rangeEnd && time >= rangeStart) ? StateFlag.STATE_OPEN : StateFlag.STATE_CLOSED;
        // Unchanged states return early, so listeners hear only real transitions.
        if (newState == state) {
            return;
        }
        state = newState;
        if (notify) {
            for (StateListener listener : listeners) {
                listener.onStateChanged();
            }
        }
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

}
