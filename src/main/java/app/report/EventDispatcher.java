/*
 * Sends start, end and failure notifications for report events to registered listeners through one
 * shared instance. EventReporter is the entry point and calls the notify methods. Those methods
 * walk the listener list from the newest entry to the oldest. Listeners stay registered until
 * clear is called.
 */
package app.report;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    public final List<Listener> listeners = new ArrayList<>();

    public EventDispatcher() {
    }

    public interface Listener {

        void onStart(Event event);

        void onEnd(Event event);

        void onFail(Event event);
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.get();
    }

    public void addListener(@NonNull Listener listener) {
        // contains uses equals, so the same listener object is kept once, but each
        // registerReportCallback call adds a new anonymous listener, and all of them stay
        // registered.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }


    public static class SingletonHolder {
        /**
         * Assigned in the static initializer, which the JVM runs once, under its
         * class-initialization lock, the first time SingletonHolder is used.
         */
        public final static EventDispatcher INSTANCE;

        static {
            INSTANCE = new EventDispatcher();
        }

        public static EventDispatcher get() {
            return INSTANCE;
        }
    }

    public void notifyStart(Event event) {
        // Iterating backwards calls the most recently added listener first.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onStart(event);
        }
    }

    public void notifyEnd(Event event) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onEnd(event);
        }
    }

    public void notifyFail(Event event) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onFail(event);
        }
    }

    /**
     * 事件上报
     */
    public final static class EventReporter {
        //调用了上报接口 开始了
        public void reportStart(@NonNull Event event) {
            EventDispatcher.getInstance().notifyStart(event);
        }

        // 上报的内容结束了
        public void reportEnd(@NonNull Event event) {
            EventDispatcher.getInstance().notifyEnd(event);
        }

        //上报失败
        public void reportFail(@NonNull Event event) {
            EventDispatcher.getInstance().notifyFail(event);
        }

        public EventReporter() {
        }

        /**
         * EventReporter holds no state; its singleton only forwards to the dispatcher singleton.
         */
        public static EventReporter getInstance() {
            return SingletonHolder.get();
        }

        public static class SingletonHolder {
            public final static EventReporter INSTANCE;

            static {
                INSTANCE = new EventReporter();
            }

            public static EventReporter get() {
                return INSTANCE;
            }
        }
    }
}
