/*
 * Reads files packed in the app's assets: it copies one asset to a file on disk, or parses the
 * built-in version file into a WxAssertConfig. Both methods read through FileManager.readAll and
 * report failure through their result instead of throwing.
 */
package com.mironor.weex.mod.ass;

import com.alibaba.fastjson.JSON;
import com.mironor.weex.mod.bean.WxAssertConfig;

import app.support.AppHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bundle built into the app: assets/wx/zip/bundle.zip and its version file assets/wx/version.json.
 */
public class AssetsUtil {
    private static final String VERSION_FILE = "wx/version.json";

    /**
     * Returns false on any exception, such as a missing asset or a destination that cannot be
     * opened. Both streams are closed either way.
     */
    public static boolean copyAssetsFile(String assetPath, File dest) {
        try (InputStream in = AppHolder.getAppContext().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            out.write(FileManager.readAll(in));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Never null: an unreadable file gives empty versions. */
    public static WxAssertConfig getAssetsVersionInfo() {
        try (InputStream in = AppHolder.getAppContext().getAssets().open(VERSION_FILE)) {
            WxAssertConfig config = JSON.parseObject(new String(FileManager.readAll(in), "UTF-8"), WxAssertConfig.class);
            // A null parse result falls through to the same empty config that an exception
            // produces.
            if (config != null) {
                return config;
            }
        } catch (Exception ignored) {
        }
        return new WxAssertConfig();
    }
}
