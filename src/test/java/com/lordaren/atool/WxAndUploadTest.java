/*
 * Robolectric tests for two entry points that live outside the app's pages. The first resolves the
 * WeChat callback activity under its fixed package path and checks that it finishes itself once
 * set up. The second checks the upload engine's Java side: it reports network features from a
 * shadowed ConnectivityManager and returns null for the CRC of empty data while the native library
 * is absent.
 */
package com.lordaren.atool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.lordaren.atool.wxapi.WXEntryActivity;
import com.lordaren.karaoke.upload.Global;
import com.lordaren.karaoke.upload.UploadManager;
import com.lordaren.karaoke.upload.UploadNativeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxAndUploadTest {

    @Test
    public void wechatCallbackActivityClosesAfterHandingOn() {
        // WeChat sends its result to <app package>.wxapi.WXEntryActivity
        Intent intent = new Intent().setComponent(new ComponentName("com.lordaren.atool", "com.lordaren.atool.wxapi.WXEntryActivity"));
        // Resolving through the package manager proves the manifest declares the activity under
        // exactly that class name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WXEntryActivity.class.getName(), info.activityInfo.name);
        // setup() carries the activity through create, start and resume, and it must already be
        // finishing by then.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void uploadEngineFrontReportsNetworkAndSurvivesMissingLibrary() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Global is given the application context before the feature callbacks are queried.
        Global.init(ctx);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network must report networkstatus 5 and apn 4; with no active network,
        // the two features read 1 and 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("5", UploadNativeCallback.getSingleFeatureByKey("networkstatus"));
        assertEquals("4", UploadNativeCallback.getSingleFeatureByKey("apn"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("1", UploadNativeCallback.getSingleFeatureByKey("networkstatus"));
        assertEquals("0", UploadNativeCallback.getSingleFeatureByKey("apn"));
        // The native libraries are not on this machine: loading only logs, and empty input never reaches native code.
        assertNull(UploadManager.crc64Data(new byte[0]));
    }
}
