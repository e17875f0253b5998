/*
 * Runs AppInitializer.init on the Robolectric application and checks each subsystem it sets up:
 * the MMKV root under filesDir/mmkv, the shared app context, Fresco, ImageManager's Glide loader
 * and the network state receiver's registered flag.
 */
package init;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.image3.ImageManager;
import app.support.AppHolder;
import image.glide.GlideImageLoader;

/** App-wide start-up: key-value store root, app context, image loaders, network state receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInitializerTest {
    @Test
    public void initStartsEverySubsystemOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the static initialized flag first, so the run does not depend on what earlier
        // tests left in it.
        AppInitializer.initialized = false;
        AppInitializer.init(app);
        assertTrue(new File(app.getFilesDir(), "mmkv").isDirectory());
        assertTrue(MMKV.getRootDir().endsWith("/mmkv"));
        assertSame(app, AppHolder.getAppContext());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageManager.getInstance().loader instanceof GlideImageLoader);
        assertTrue(NetworkStateUtil.registered);
    }
}
