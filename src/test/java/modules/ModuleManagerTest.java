/*
 * Checks that ModuleManager.init makes the player and logging services reachable through
 * ServiceLocator, keyed by each interface's fully qualified name.
 */
package modules;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.support.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import logapi.LogServiceApi;
import player.PlayerService;
import service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleManagerTest {

    @Test
    public void modulesRegisterTheirServicesUnderTheInterfaceName() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        ModuleManager.init(RuntimeEnvironment.getApplication(), null);

        // Lookups use Class.getName(), so a service stored under a simple name or its
        // implementation class would come back null and fail here.
        assertTrue(ServiceLocator.getInstance().getService(PlayerService.class.getName()) instanceof PlayerService);
        assertTrue(ServiceLocator.getInstance().getService(LogServiceApi.class.getName()) instanceof LogServiceApi);
    }
}
