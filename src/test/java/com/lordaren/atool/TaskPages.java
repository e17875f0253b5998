package com.lordaren.atool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.brirotra.lite.auto.InitImpl$com_lordaren_atool_task_TaskInit;
import com.norravan.mod.receiver.network.NetworkStateUtil;

import org.robolectric.RuntimeEnvironment;

import app.support.AppHolder;
import backend.BackendServer;
import imageimpl.ImageLoaderImpl;
import navigation.AppNavigator;
import navigation.NavigatorHost;
import service.ServiceLocator;

/** The host part for the task tests: backend, images, the task module's service, an activity with the page navigator. */
final class TaskPages {
    private TaskPages() {
    }

    static FragmentActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        NetworkStateUtil.refreshNetworkState(app);
        ImageLoaderImpl.getInstance().init(app);
        BackendServer.get().start(0);
        BackendServer.get().reset();
        Pair<String, Object> pair = new InitImpl$com_lordaren_atool_task_TaskInit().getServicePair();
        ServiceLocator.getInstance().register(pair.first, pair.second);
        FragmentActivity activity = NavigatorHost.start();
        AppHolder.setCurrentActivity(activity);
        return activity;
    }

    /** The top page once it is of the given type. */
    static <T> T top(Class<T> type) throws InterruptedException {
        return type.cast(waitFor(() -> type.isInstance(AppNavigator.getInstance().getTopFragment()) ? AppNavigator.getInstance().getTopFragment() : null));
    }

    interface Probe {
        Object get();
    }

    static Object waitFor(Probe probe) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
