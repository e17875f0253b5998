package thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker threads. NORMAL is one serial worker (tasks run in the order given), NET a pool for
 * network and file work, IMMEDIATELY a pool that starts each task at once.
 */
public class ThreadUtils {

    public enum ExecutorType {
        NET, NORMAL, IMMEDIATELY
    }

    private static final ExecutorService normal = Executors.newSingleThreadExecutor(factory("normal"));
    private static final ExecutorService net = Executors.newFixedThreadPool(4, factory("net"));
    private static final ExecutorService immediately = Executors.newCachedThreadPool(factory("now"));

    public static void execute(Runnable runnable) {
        execute(ExecutorType.NORMAL, runnable);
    }

    public static void execute(ExecutorType type, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (type == ExecutorType.NET) {
            net.execute(runnable);
        } else if (type == ExecutorType.IMMEDIATELY) {
            immediately.execute(runnable);
        } else {
            normal.execute(runnable);
        }
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread thread = new Thread(r, "worker-" + name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
