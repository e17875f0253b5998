/*
 * Checks the privacy monitor as PandoraConfigurator sets it up. Clipboard writes through
 * ClipboardMonitor are dropped until setPrivacyPolicyAllowed(true). The device model is still
 * empty afterwards. PandoraLogger sets PrivacyHelper.bannedApiHit only for a log line whose
 * strategy is ban.
 */
package pandora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.AppInfo;
import app.ui.PrivacyHelper;

/** The privacy monitor as the app configures it: device info only after the policy is allowed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PandoraTest {
    @Test
    @SuppressWarnings("deprecation")
    public void callsWaitForThePrivacyPolicyAndDeviceInfoStaysBanned() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        PandoraConfigurator.initPandora(app);
        AppInfo.appOnForeground = true;
        ClipboardMonitor.setText(clipboard, "before");
        // The write made before the policy is allowed must not reach the clipboard.
        assertFalse(clipboard.hasText());
        PandoraConfigurator.setPrivacyPolicyAllowed(true);
        ClipboardMonitor.setText(clipboard, "after");
        assertEquals("after", clipboard.getText().toString());
        // Even with the policy allowed, the model call returns an empty string.
        assertEquals("", DeviceInfoMonitor.getModel());
    }

    @Test
    public void loggerFlagsABannedDeviceIdCall() {
        AppInfo.logEnabled = true;
        // Clears the flag so only the lines logged here can set it.
        PrivacyHelper.clearState();
        new PandoraLogger().d("PandoraEx", "module[network] systemApi[NI#G_TYPE] scene[before] strategy[normal]");
        assertFalse(PrivacyHelper.bannedApiHit);
        // The strategy[normal] line left the flag false; this strategy[ban] line must set it.
        new PandoraLogger().d("PandoraEx", "module[device] systemApi[SE#G_AID] scene[before] strategy[ban]");
        assertTrue(PrivacyHelper.bannedApiHit);
    }
}
