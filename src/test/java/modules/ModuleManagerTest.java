package modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        List<String> agreed = new ArrayList<>();
        ModuleManager.init(RuntimeEnvironment.getApplication(), () -> agreed.add("agreed"));

        assertTrue(ServiceLocator.getInstance().getService(PlayerService.class.getName()) instanceof PlayerService);
        assertTrue(ServiceLocator.getInstance().getService(LogServiceApi.class.getName()) instanceof LogServiceApi);
        assertEquals(List.of(), agreed);

        ModuleManager.initAfterAgreeProtocol(RuntimeEnvironment.getApplication());
        assertEquals(List.of("agreed"), agreed);
    }
}
