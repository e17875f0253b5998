package com.mironor.weex.mod.ass;

import android.text.TextUtils;

import app.support.AppHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where the Weex bundle lives: the unpacked pages (wx/bundle, pages under js/pages/), and a temp dir
 * holding bundle.zip and the downloaded diff.
 */
public class FileManager {

    public static File getWxDir() {
        return dir(new File(AppHolder.getAppContext().getFilesDir(), "wx"));
    }

    public static File getBundleDir() {
        return new File(getWxDir(), "bundle");
    }

    public static File getTempBundleDir() {
        return dir(new File(AppHolder.getAppContext().getFilesDir(), "wx_temp"));
    }

    /** The script put before every local page. */
    public static String getBaseJsPage() {
        return new File(getBundleDir(), "js/base.js").getAbsolutePath();
    }

    /**
     * A page name as the page host loads it: URLs, asset pages ("wx...") and absolute paths stay,
     * other names are files under js/pages/ of the unpacked bundle.
     */
    public static String getPage(String page) {
        if (TextUtils.isEmpty(page) || page.startsWith("http") || page.startsWith("wx") || page.startsWith("/")) {
            return page == null ? "" : page;
        }
        return new File(getBundleDir(), "js/pages/" + page).getAbsolutePath();
    }

    private static File dir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isEmptyDir(File dir) {
        String[] names = dir == null ? null : dir.list();
        return names == null || names.length == 0;
    }

    /** Replaces the bundle dir under dir with the zip's pages. */
    public static boolean unZip(File zip, File dir) {
        if (zip == null || !zip.exists()) {
            return false;
        }
        deleteFile(new File(dir, "bundle"));
        try {
            ZipUtil.unZip(zip.getAbsolutePath(), dir.getAbsolutePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] loadLocalFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean renameFile(File dir, String from, String to) {
        return new File(dir, from).renameTo(new File(dir, to));
    }

    /** One entry of a zip, or null when it is not there. */
    public static byte[] extractZip(File zip, String entryName) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.equals(entryName) || name.endsWith("/" + entryName)) {
                    return readAll(in);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
