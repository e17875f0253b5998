/*
 * Starts the local backend, initializes the app holder and bootstrap, then creates the SDK config
 * and checks that its init fills the OAID store with an oaid, an encrypt key and an unexpired
 * entry. A second init result of 0, passed straight to the listener, must leave the cached oaid
 * and params unchanged.
 */
package app.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.evronia.EvroniaSdk;
import app.support.AppHolder;
import app.ui.AppBootstrap;
import backend.BackendServer;

/** The SDK start requests the device's OAID and keeps it; a repeat sends the cached key and params back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OaidInitListenerTest {
    @Test
    public void startRequestsTheIdAndARepeatSendsTheCachedKeyBack() throws Exception {
        BackendServer.get().start(0);
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        AppBootstrap.start(app);
        OaidConfig config = (OaidConfig) EvroniaSdk.create("client-key");
        assertTrue(config.init(app));

        OaidStore store = OaidStore.getInstance(app);
        // The cached JSON is filled asynchronously, so this polls up to 100 times at 50 ms, about
        // five seconds, while it is still an empty string.
        for (int i = 0; i < 100 && store.getCachedJson().isEmpty(); i++) {
            Thread.sleep(50);
        }
        JSONObject first = new JSONObject(store.getCachedJson());
        assertFalse(first.getString("oaid").isEmpty());
        assertTrue(store.hasEncryptKey());
        assertFalse(store.isExpired());

        // Calling the listener directly replays an init result; the equalities below require the
        // same oaid and params as the first run.
        new OaidInitListener(config).onInitResult(0);
        JSONObject second = new JSONObject(store.getCachedJson());
        assertEquals(first.getString("oaid"), second.getString("oaid"));
        assertEquals(first.getString("params"), second.getString("params"));
    }
}
