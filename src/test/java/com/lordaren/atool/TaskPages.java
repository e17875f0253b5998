/*
 * Prepares what the task pages need, in order: app holder, network state, image loader, a started
 * and reset backend, the modules' init, then a navigator host activity registered as current.
 * login adds an account row, starts a phone login and types the code the backend issued. top and
 * waitFor idle the main looper and poll a Probe, treating the first non-null result as done.
 */
package com.lordaren.atool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norravan.account.AccountMgr;
import com.norravan.account.widget.psdinput.GridPasswordView;
import com.norravan.mod.receiver.network.NetworkStateUtil;

import org.robolectric.RuntimeEnvironment;

import app.support.AppHolder;
import app.wxlogin.MobileLoginHelper;
import backend.AccountEndpoints;
import backend.BackendServer;
import imageimpl.ImageLoaderImpl;
import modules.ModuleManager;
import navigation.AppNavigator;
import navigation.NavigatorHost;

/** The host part for the task tests: backend, images, the modules' services, an activity with the page navigator. */
final class TaskPages {
    private TaskPages() {
    }

    static FragmentActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        NetworkStateUtil.refreshNetworkState(app);
        ImageLoaderImpl.getInstance().init(app);
        BackendServer.get().start(0);
        // Reset right after start so each test begins from the backend's initial data.
        BackendServer.get().reset();
        AppHolder.inited = true;
        ModuleManager.init(app, null);
        FragmentActivity activity = NavigatorHost.start();
        // Registering the activity as current lets code that reaches it through AppHolder find it.
        AppHolder.setCurrentActivity(activity);
        return activity;
    }

    /** Logs in by phone with the SMS code as a certified anchor whose qualification passed (one who may take tasks). */
    static void login() throws InterruptedException {
        String phone = "13900139000";
        // The row is written as lenient JSON, with single quotes and unquoted names, which Gson's
        // fromJson accepts.
        BackendServer.get().table("accounts").insert(new Gson().fromJson("{phone:'" + phone + "',nickname:'主播',intro:'',avatar:'',"
                + "gender:1,birthday:'',primary:1,certification:2,uploaded:1,aptitude:2,eventId:'ev-1'}", JsonObject.class));
        AccountMgr.getInstance().attachSession(new MobileLoginHelper(phone));
        // Returns null until the top page has a view, then the code field found in it.
        GridPasswordView code = (GridPasswordView) waitFor(() -> AppNavigator.getInstance().getTopFragment() == null
                || AppNavigator.getInstance().getTopFragment().getView() == null ? null
                : AppNavigator.getInstance().getTopFragment().getView().findViewById(com.norravan.account.R.id.verfication_code_phone));
        // lastCode gives the code the backend issued for this phone; entering it in the grid
        // completes the login.
        code.setPassword(AccountEndpoints.lastCode(phone));
        waitFor(() -> AccountMgr.getInstance().isLoggedIn() ? true : null);
        // Pops the login pages so the test carries on from the navigator's root.
        AppNavigator.getInstance().popToRoot();
    }

    /** The top page once it is of the given type. */
    static <T> T top(Class<T> type) throws InterruptedException {
        return type.cast(waitFor(() -> type.isInstance(AppNavigator.getInstance().getTopFragment()) ? AppNavigator.getInstance().getTopFragment() : null));
    }

    interface Probe {
        Object get();
    }

    static Object waitFor(Probe probe) throws InterruptedException {
        // Up to 500 rounds of idle, probe, then a 10 ms sleep, about five seconds plus idle time;
        // a timeout throws AssertionError so the test fails at the wait.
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
