/*
 * Starts the modules the way the app does and checks push behaviour. After the protocol step, push
 * registration must hold a token, and the server's unread counts (4 system, 2 official) reach the
 * registered ProgressListener. Delivering a push message triggers another count refresh; resetting
 * slot 0 to -1 beforehand lets the wait tell the new event from the old one. The test then fires
 * the posted notification's content intent and checks the activity it starts.
 */
package com.lordaren.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.callback.ProgressListener;
import app.push.PushService;
import app.support.AppHolder;
import backend.BackendServer;
import event.EventBus;
import modules.ModuleManager;

/** Push from the module start: registration, unread counts refreshed on show, a click opens the payload link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {
    /**
     * -1 marks "no event yet", since a real count is never negative.
     */
    long[] counts = {-1, -1};

    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void pushStartsRefreshesCountsAndOpensTheClickedLink() throws Exception {
        BackendServer.get().start(0);
        BackendServer.get().reset();
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.appContext = app;
        AppHolder.inited = true;
        ProgressListener listener = (system, official) -> {
            counts[0] = system;
            counts[1] = official;
        };
        EventBus.getInstance().register(ProgressListener.classGetter, listener);
        // Module start runs in two steps; the push token is asserted only after the second,
        // protocol-agreed step.
        ModuleManager.init(app, null);
        ModuleManager.initAfterAgreeProtocol(app);
        assertNotNull(PushService.token);
        await(() -> counts[0] >= 0);
        // These are the server's unread counts after reset: 4 system and 2 official.
        assertEquals(4, counts[0]);
        assertEquals(2, counts[1]);

        // Only slot 0 is cleared, so the wait below ends on the count refresh caused by this
        // delivery and not on the earlier one.
        counts[0] = -1;
        XGPushManager.deliver(app, "新消息", "专辑审核通过", "{\"scheme\":\"tmpodcast://open/msg/list\"}");
        await(() -> counts[0] >= 0);
        assertEquals(4, counts[0]);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delivered message is the only notification posted, so it is taken from index 0.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tmpodcast://open/msg/list", started.getDataString());
        // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which the
        // click handler must set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        EventBus.getInstance().unregister(ProgressListener.classGetter, listener);
    }
}
