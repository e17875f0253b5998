/*
 * Static helpers for building short unique ids, hex MD5 digests, closing streams quietly and
 * reading whole files. When something fails, they log or swallow the exception and return a
 * fallback value instead of throwing.
 */
package app.util;

import app.ui.AppBootstrap;
import app.fenbedor.FenbeDor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Random;

public class CommonUtils {
    public static final Random random = new Random();

    /**
     * Combines the device id, the current time in milliseconds and a random int from 1000 up to
     * 0x7FFFD8EF + 999, then shortens the MD5 of that string to 16 hex characters.
     */
    public static String generateUniqueId() {
        String identity = AppBootstrap.getDeviceId();
        int randomId = random.nextInt(0x7FFFD8EF) + 1000;
        String data = "_" + identity + "_" + new Date().getTime() + "_" + randomId;
        return shortMd5(data);
    }

    /**
     * Keeps characters 8 to 23 of the 32-character hex digest. If md5Hex failed and returned its
     * shorter input, for example "abc", substring throws, the error is logged, and "abc" is
     * returned as it is.
     */
    public static String shortMd5(String str) {
        String md5 = md5Hex(str);
        if (md5 != null) {
            try {
                md5 = md5.substring(8, 24);
            } catch (Exception e) {
                FenbeDor.logThrowable(e);
            }
        }
        return md5;
    }

    public static void closeQuietly(Closeable... io) {
        for (Closeable temp : io) {
            if (null != temp) {
                try {
                    temp.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Pads each byte to two hex digits. Byte 0x0A gives unsignedVal 10, which is below 16, so "0"
     * then "a" is appended and the result stays 32 characters. A null input throws inside the try,
     * so null is returned.
     */
    public static String md5Hex(String string) {
        // 计算失败时返回原字符串
        String md5 = string;
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // 0xFF按位与，低8位
                int unsignedVal = 0xff & aHash;
                if (unsignedVal < 16) {
                    hex.append(0);
                }
                hex.append(Integer.toHexString(unsignedVal));
            }
            md5 = hex.toString();
        } catch (Exception e) {
            FenbeDor.logThrowable(e);
        }
        return md5;
    }

    /**
     * Decodes the whole file as UTF-8. A missing file or any read error falls through to the
     * empty-string return; closeQuietly skips the stream when it is still null.
     */
    public static String readFileAsString(String filePath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
            byte[] buf = new byte[1024];
            int len;
            while ((len = stream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toString("UTF-8");
        } catch (Exception e) {
            // 读取失败时返回空字符串
        } finally {
            CommonUtils.closeQuietly(stream);
            CommonUtils.closeQuietly(baos);
        }
        return "";
    }
}
