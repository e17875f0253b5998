package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import observer.ClassGetter;

/**
 * Main-thread task poster and keyed observer registry.
 * A ClassGetter key stands for the class it returns; any other key is compared with equals().
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, List<Object>> observers = new HashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the main thread, always posted. */
    public void post(Task task) {
        mainHandler.post(task);
    }

    public void postDelayed(long delayMs, Task task) {
        mainHandler.postDelayed(task, delayMs);
    }

    /** Runs the task on the thread of the given handler. */
    public void postTo(Handler handler, Task task) {
        handler.post(task);
    }

    public void register(Object key, Object observer) {
        if (key == null || observer == null) {
            return;
        }
        synchronized (observers) {
            List<Object> list = observers.get(keyOf(key));
            if (list == null) {
                list = new ArrayList<>();
                observers.put(keyOf(key), list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void unregister(Object key, Object observer) {
        if (key == null) {
            return;
        }
        synchronized (observers) {
            List<Object> list = observers.get(keyOf(key));
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /**
     * Calls the task once per observer registered under key, with task.ob set to that observer.
     * Runs at once on the main thread, otherwise it is posted there.
     */
    public <T> void notifyObservers(Object key, final ObjectTask<T> task) {
        if (key == null || task == null) {
            return;
        }
        final Object realKey = keyOf(key);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(realKey, task);
        } else {
            mainHandler.post(() -> deliver(realKey, task));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(Object realKey, ObjectTask<T> task) {
        List<Object> copy;
        synchronized (observers) {
            List<Object> list = observers.get(realKey);
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (Object observer : copy) {
            task.ob = (T) observer;
            task.call();
        }
        task.ob = null;
    }

    private static Object keyOf(Object key) {
        if (key instanceof ClassGetter) {
            Class<?> clazz = ((ClassGetter) key).getAClass();
            return clazz != null ? clazz : key;
        }
        return key;
    }

    public abstract static class Task implements Runnable {
        public abstract void call();

        @Override
        public void run() {
            call();
        }
    }

    public abstract static class ObjectTask<T> extends Task {
        public T ob;
    }
}
