/*
 * Performs one-time application start-up and offers TLS helpers built on the platform defaults.
 * initialize runs these steps in a fixed order: storage, the caller's optional runnable, app
 * holders, image loading, networking, network-state registration, stats and debug logging. The
 * static initialized flag makes later calls return at once, and init is the same call without a
 * runnable. createSocketFactory builds a TLS context from the trust manager returned by
 * createDefaultTrustManager. The hostname verifier forwards to whatever platform default is
 * current.
 */
package init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import image.glide.GlideImageLoader;
import imageimpl.ImageLoaderImpl;
import app.image3.ImageManager;
import logging.LogHelper;
import network.HttpClient2;
import net.ServiceConfig;
import bridge2.Log2;
import app.ui.AppBootstrap;
import app.ui.AppInfo;
import stats.StatsHelper;
import app.support.AppHolder;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AppInitializer {

    /** Hostname verifier that delegates to the platform's default verification. */
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is looked up on each call, so a later change to the platform
            // default is picked up.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Set before any step runs, so if start-up throws part-way through, a later call does not
     * retry it.
     */
    public static boolean initialized;

    /**
     * Returns the platform's default X509 trust manager, or null if none is available.
     */
    public static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // The first X509 manager found is returned; null is returned when there is none or
            // when the factory throws.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void prepare(Context base) {
    }

    public static void init(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, Runnable appInitializer) {
        if (initialized) return;
        initialized = true;

        // Initialize MMKV
        String rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        // MMKV is ready before the caller's runnable and all later steps run.
        MMKV.initialize(rootDir, MMKVLogLevel.LevelNone);

        // Run the caller's initializer if provided
        if (appInitializer != null) {
            // Runs on the calling thread, after storage set-up and before AppHolder and the other
            // modules.
            appInitializer.run();
        }

        // Initialize AppHolder
        AppHolder.init(context);

        // Initialize AppBootstrap
        AppBootstrap.start(context);

        // Initialize AppInfo
        AppInfo.init(context);

        // Initialize image loading
        ImageManager.getInstance().init(context, new GlideImageLoader());
        ImageLoaderImpl.getInstance().init(context);

        // Initialize networking
        ServiceConfig.Result sslResult = ServiceConfig.create(context, new Handler(Looper.getMainLooper()));
        Log2.set("https", "false");
        HttpClient2.getInstance().init(context, sslResult.getClient());

        // Register network state receiver
        NetworkStateUtil.register(context);

        // Initialize stats/analytics
        StatsHelper.start(context);

        // Setup logging in debug mode
        if (isDebuggable(context)) {
            // Planted only when the installed app carries FLAG_DEBUGGABLE.
            LogHelper.plant(new LogHelper.DebugTree());
        }
    }

    public static boolean isDebuggable(Context context) {
        try {
            return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure while reading application info counts as not debuggable.
            return false;
        }
    }

    /**
     * Creates an SSL socket factory that uses the platform's default certificate validation.
     */
    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so the socket presents no client certificate; any failure
            // returns null rather than throwing.
            sslContext.init(null, new TrustManager[]{ createDefaultTrustManager() }, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}
