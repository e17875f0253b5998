/*
 * Stores byte arrays in files under the app cache dir, with one dir per category and one file per
 * MD5 of the key. Each file holds an 8-byte expiry time in milliseconds followed by the data.
 * cache() writes both parts, read() skips the expiry and returns the rest, isOutOfTime() reads
 * only the expiry, and delete() removes the file. All four public methods lock the one shared
 * instance, so calls through it never interleave on a file.
 */
package storage;

import app.support.AppHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * File cache by category and key. An entry lives unit seconds times count; read() returns it even
 * when out of time, isOutOfTime() tells.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the category dir on every call, so callers need not. The file name is the key's MD5
     * in hex, so any key string maps to a legal file name.
     */
    private File file(String category, String key) {
        File dir = new File(AppHolder.getAppContext().getCacheDir(), "cache_" + category);
        dir.mkdirs();
        return new File(dir, md5(key));
    }

    public synchronized void cache(String category, int unitSeconds, int count, String key, byte[] data) {
        if (key == null || data == null) {
            return;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(category, key)))) {
            // The expiry is now plus unitSeconds*count seconds. 1000L makes the product a long, so
            // unitSeconds 86400 and count 30 give 2,592,000,000 ms without int overflow.
            out.writeLong(System.currentTimeMillis() + unitSeconds * 1000L * count);
            out.write(data);
        } catch (Exception ignored) {
        }
    }

    public synchronized byte[] read(String category, String key) {
        File f = key == null ? null : file(category, key);
        // A file shorter than 8 bytes cannot hold the expiry header, so it is treated as absent.
        if (f == null || !f.exists() || f.length() < 8) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            // Skips the 8-byte expiry, so a 108-byte file yields 100 data bytes.
            in.readLong();
            byte[] data = new byte[(int) f.length() - 8];
            in.readFully(data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized boolean isOutOfTime(String category, String key) {
        File f = key == null ? null : file(category, key);
        if (f == null || !f.exists()) {
            return true;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            // True once the stored time lies before now. A missing or unreadable file also answers
            // true.
            return in.readLong() < System.currentTimeMillis();
        } catch (Exception e) {
            return true;
        }
    }

    public synchronized void delete(String category, String key) {
        if (key != null) {
            file(category, key).delete();
        }
    }

    private static String md5(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If the digest fails, the key's hash code becomes the file name, and different keys
            // can share that name.
            return String.valueOf(key.hashCode());
        }
    }
}
