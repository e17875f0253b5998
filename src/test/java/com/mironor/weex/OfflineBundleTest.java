/*
 * Checks the offline bundle update against the in-process backend. setUp unpacks the built-in
 * bundle and publishes its zip as the server's first version. Each test then publishes a second
 * zip built by bundle(), and update() passes the server's answer to OfflineWxHandler and lets the
 * main looper and background work run. The first test expects the new home page on disk and the
 * published version recorded. The second publishes a zip whose md5.json version does not match its
 * files, and expects the old page, an empty server version and no diff.zip left behind.
 */
package com.mironor.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mironor.weex.mod.ass.FileManager;
import com.mironor.weex.mod.ass.VersionManager;
import com.mironor.weex.mod.offline.OfflineWxHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.support.AppHolder;
import backend.BackendServer;
import http.HttpRequest;
import network.HttpClient2;

/** The built-in bundle is unpacked, then a server bundle arrives as a bsdiff patch checked by md5. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineBundleTest {
    /**
     * Paths inside the bundle that bundle() copies into every new zip. The one ending in index.js
     * gets the test's text; the rest are read back from the unpacked bundle dir, so only the home
     * page differs.
     */
    private static final String[] FILES = {"js/base.js", "js/pages/404.js", "js/pages/index.js", "js/pages/network.js"};

    @Before
    public void setUp() throws Exception {
        AppHolder.init(RuntimeEnvironment.getApplication());
        BackendServer.get().start(0);
        BackendServer.get().reset();
        // prepareJsBundle has to run before the publish below, which reads bundle.zip from the
        // temp bundle dir. Publishing that zip gives the server the installed version as the base
        // for the next one.
        VersionManager.prepareJsBundle();
        publish(Files.readAllBytes(new File(FileManager.getTempBundleDir(), "bundle.zip").toPath()));
    }

    @Test
    public void updatePatchesTheBundleAndKeepsTheServerVersion() throws Exception {
        // publish returns the jsVersion the server assigned, which update() is expected to store
        // as the server version.
        String v2 = publish(bundle("// new home\n", false));
        update();
        assertEquals("// new home\n", page("index.js"));
        assertEquals(v2, VersionManager.getServerVersion());
    }

    @Test
    public void aPatchWhoseMd5DoesNotMatchIsDropped() throws Exception {
        String before = page("index.js");
        publish(bundle("// tampered\n", true));
        update();
        assertEquals(before, page("index.js"));
        // A dropped patch leaves no server version recorded, so the getter returns the empty
        // string.
        assertEquals("", VersionManager.getServerVersion());
        assertFalse(new File(FileManager.getTempBundleDir(), "diff.zip").exists());
    }

    private static String page(String name) throws Exception {
        return new String(Files.readAllBytes(new File(FileManager.getPage(name)).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs one update round: the handler's URL is fetched through the shared client and the body
     * goes to parserData. The main looper is then advanced 6 seconds so that delayed work posted
     * there fires.
     */
    private static void update() throws Exception {
        OfflineWxHandler handler = new OfflineWxHandler();
        handler.parserData(HttpClient2.getInstance().getClient().execute(HttpRequest.create(handler.getUrl())).getData());
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        File diff = new File(FileManager.getTempBundleDir(), "diff.zip");
        // The polling runs at most 300 rounds, each a 10 ms sleep plus a main-looper idle, which
        // is about 3 seconds. This gives background download and patch work time to post its
        // results.
        for (int i = 0; i < 300 && (diff.length() == 0 || diff.exists()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Posts the raw zip to the backend's publish endpoint and returns data.jsVersion from the JSON
     * reply; for example, the body {"data":{"jsVersion":"abc"}} yields "abc".
     */
    private static String publish(byte[] zip) throws Exception {
        String body = HttpClient2.getInstance().getClient()
                .execute(HttpRequest.post("https://h5app.example/weex/pack/publish", null, zip)).getBodyText();
        return new org.json.JSONObject(body).getJSONObject("data").getString("jsVersion");
    }

    /** The unpacked bundle with a new home page and its md5.json (wrong when tampered). */
    private static byte[] bundle(String index, boolean tamper) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<String> md5s = new ArrayList<>();
        StringBuilder items = new StringBuilder();
        // The directory entries js/ and js/pages/ are written before the files, so the archive has
        // the same layout as the unpacked bundle.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("js/"));
            zip.putNextEntry(new ZipEntry("js/pages/"));
            for (String name : FILES) {
                byte[] data = name.endsWith("index.js") ? index.getBytes(StandardCharsets.UTF_8)
                        : Files.readAllBytes(new File(FileManager.getBundleDir(), name).toPath());
                zip.putNextEntry(new ZipEntry(name));
                zip.write(data);
                // Each file's md5 is kept twice: in md5s for the version, and in items, the
                // comma-joined filesMd5 list of name/md5 objects.
                String md5 = md5(data);
                md5s.add(md5);
                items.append(items.length() == 0 ? "" : ",").append("{\"name\":\"").append(name).append("\",\"md5\":\"").append(md5).append("\"}");
            }
            // Sorting makes the version independent of FILES order. The four 32-character digests
            // are sorted, joined into one 128-character string and hashed again to give the
            // jsVersion. With tamper set, the version is the md5 of "x", which does not agree with
            // the files.
            Collections.sort(md5s);
            String version = tamper ? md5("x".getBytes()) : md5(String.join("", md5s).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("md5.json"));
            zip.write(("{\"jsVersion\":\"" + version + "\",\"filesMd5\":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Lowercase hex of the MD5 digest, two characters per byte, so 16 bytes give 32 characters;
     * %02x turns the byte -1 into "ff" and 10 into "0a".
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
