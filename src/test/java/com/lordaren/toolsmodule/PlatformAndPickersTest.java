/*
 * Exercises the tools module after a normal module start. setUp looks the ThirdPartyModule up by
 * class name through ServiceLocator and registers a FragmentActivity as current, so started
 * activities can be read from its shadow. The first test initialises the api provider, whose
 * platform scheme arrives asynchronously. It then checks that a platform link starts nothing until
 * the platform package is installed, and afterwards starts an album URI built from albumId and
 * albumName. The second test runs the photo picker through a GET_CONTENT request and the caller's
 * size filter. It also opens ReceiveAudioActivity with an audio file and reads that file's path
 * back from the relaunch intent.
 */
package com.lordaren.toolsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lordaren.toolsmodule.selector.chooseAudio.ReceiveAudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.support.AppHolder;
import backend.BackendServer;
import modules.ModuleManager;
import scheme.SchemeRouter;
import service.ServiceLocator;
import thirdparty.ThirdPartyModule;
import thirdparty.ThirdPartyShareHandler;

/** The tools module from the module start: /platform opens the album in the platform app; photo pick and shared audio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformAndPickersTest {
    Application app;
    FragmentActivity activity;
    ThirdPartyModule tools;

    /**
     * Polls up to 300 rounds, idling the main looper and sleeping 10 ms each round, so
     * asynchronous loads can finish.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.get().start(0);
        app = RuntimeEnvironment.getApplication();
        AppHolder.appContext = app;
        AppHolder.inited = true;
        ModuleManager.init(app, null);
        // The locator returns services by name, so the result is cast to the module type the tests
        // call into.
        tools = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppHolder.setCurrentActivity(activity);
    }

    @Test
    public void platformLinkOpensTheAlbumOnlyInAnInstalledPlatformApp() throws Exception {
        tools.getApiProvider().init();
        // The platform scheme is set asynchronously after init, so the link is not opened until it
        // is present.
        await(() -> tools.getApiProvider().getSyriNorScheme() != null);
        String link = "tmpodcast://open/platform?platformType=SyriNor&albumId=42&albumName=night";
        SchemeRouter.createRequest(link).start();
        shadowOf(Looper.getMainLooper()).idle();
        // With no platform package installed, the link starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.syrinor.music";
        platform.versionCode = 3;
        // Installing the package through the shadow package manager makes the platform app visible
        // to lookups in this test.
        shadowOf(app.getPackageManager()).installPackage(platform);
        SchemeRouter.createRequest(link).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The album id 42 becomes the path and the album name "night" becomes the name query
        // parameter.
        assertEquals("syrinor://album/42?name=night", started.getDataString());

        // A link without an album id, or to a platform the app has no link for, opens nothing.
        for (String other : new String[]{"tmpodcast://open/platform?platformType=SyriNor", "tmpodcast://open/platform?platformType=XY&albumId=43"}) {
            // Each of these links is opened and must leave no started activity behind.
            SchemeRouter.createRequest(other).start();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void pickedPhotoPassesTheCallersSizeFilterAndSharedAudioRelaunchesTheApp() throws Exception {
        File photo = new File(app.getCacheDir(), "cover.png");
        // An 800 x 800 image passes the 750-pixel minimum, and its PNG file is far below the 5 MB
        // limit.
        ImageIO.write(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB), "png", photo);
        Fragment fragment = new Fragment();
        // A headless fragment is enough for the picker to launch its request; commitNow attaches
        // it before attachFragment uses it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        String[] picked = {null};
        ThirdPartyShareHandler picker = tools.getThirdPartyHandler();
        picker.attachFragment(fragment, new ThirdPartyShareHandler.ResultCallback() {
            @Override
            public boolean onResultCode(int width, int height, long size) {
                // The picker calls this with the picked image's size. Here 800 >= 750 on both
                // sides and the file is under 5 * 1024 * 1024 = 5242880 bytes, so the photo is
                // accepted and onPath follows.
                return width >= 750 && height >= 750 && size < 5 * 1024 * 1024;
            }

            @Override
            public void onPath(String path) {
                picked[0] = path;
            }
        });
        // Attaching the picker launched a GET_CONTENT request for a result, read from the
        // activity's shadow.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The result is handed to the picker directly, with a file URI for the test PNG as its
        // data.
        picker.onActivityResult(6603, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> picked[0] != null);
        assertEquals(photo.getPath(), picked[0]);

        File audio = new File(app.getCacheDir(), "song.mp3");
        // An empty file is enough, since only its path is checked.
        audio.createNewFile();
        Robolectric.buildActivity(ReceiveAudioActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(audio))).setup();
        // Receiving the shared audio starts an activity from the application context, so the
        // relaunch intent is read from the application's shadow.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        // getResultPath extracts the shared file's path from the relaunch intent, closing the loop
        // on the audio share.
        assertEquals(audio.getPath(), picker.getResultPath(relaunch));
    }
}
