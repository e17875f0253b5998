/*
 * Exercises the EventBus singleton in two ways. Observers registered under a key are reached
 * through an ObjectTask whose ob field refers to the observer when call runs. Plain Tasks posted
 * to the bus run on the main looper in post order, or after their delay.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

import observer.AccountObserverBase;
import observer.ClassGetter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    /**
     * Extends AccountObserverBase so a ClassGetter can return it as the observer class key.
     */
    interface Listener extends AccountObserverBase {
        void onEvent(String value);
    }

    @Test
    public void observersKeyedByGetterClassAreNotifiedUntilUnregistered() {
        List<String> got = new ArrayList<>();
        Listener listener = got::add;
        // Two separate ClassGetter objects return the same class, so registering with one and
        // notifying with the other shows the key matches by the returned class, not by instance.
        ClassGetter registerKey = () -> Listener.class;
        ClassGetter notifyKey = new ClassGetter() {
            @Override
            public Class<? extends AccountObserverBase> getAClass() {
                return Listener.class;
            }
        };
        EventBus bus = EventBus.getInstance();
        bus.register(registerKey, listener);
        // Registered under the int key 7, which is never notified, so no "int:" entry may appear
        // in got.
        bus.register(7, (Listener) v -> got.add("int:" + v));
        bus.notifyObservers(notifyKey, new EventBus.ObjectTask<Listener>() {
            @Override
            public void call() {
                ob.onEvent("a");
            }
        });
        assertEquals(List.of("a"), got);

        // Unregistering through notifyKey removes the listener added through registerKey, so the
        // second notification adds nothing.
        bus.unregister(notifyKey, listener);
        bus.notifyObservers(registerKey, new EventBus.ObjectTask<Listener>() {
            @Override
            public void call() {
                ob.onEvent("b");
            }
        });
        assertEquals(List.of("a"), got);
    }

    @Test
    public void tasksRunOnMainLooperInOrderAndAfterTheirDelay() throws Exception {
        List<String> got = new ArrayList<>();
        EventBus bus = EventBus.getInstance();
        Listener listener = v -> got.add(v + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
        bus.register("key", listener);
        // The notification comes from a worker thread, yet got is still empty after join, and the
        // entry is tagged "@main" once the looper idles.
        Thread worker = new Thread(() -> bus.notifyObservers("key", new EventBus.ObjectTask<Listener>() {
            @Override
            public void call() {
                ob.onEvent("n");
            }
        }));
        worker.start();
        worker.join();
        bus.postDelayed(1000, task(got, "late"));
        bus.post(task(got, "now"));
        assertEquals(List.of(), got);

        // idle runs only tasks already due: the worker's notification, then "now"; the 1000 ms
        // task stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("n@main", "now"), got);
        // Advancing the main looper's clock by one second releases the delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(List.of("n@main", "now", "late"), got);
        // The bus is a singleton, so the listener is removed to keep it out of later tests.
        bus.unregister("key", listener);
    }

    private static EventBus.Task task(List<String> got, String name) {
        return new EventBus.Task() {
            @Override
            public void call() {
                got.add(name);
            }
        };
    }
}
