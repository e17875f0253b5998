/*
 * Keeps the unpacked Weex bundle on disk in step with the bundle shipped in the app's assets.
 * Shared preferences remember which script version was last unpacked. prepareJsBundle compares
 * that stored version with the asset config's and, when they differ, copies the asset zip out,
 * unpacks it into the Weex directory and records the new version.
 */
package com.mironor.weex.mod.ass;

import prefs.SharedPrefUtil;

import android.content.Context;
import android.text.TextUtils;

import com.mironor.weex.mod.bean.WxAssertConfig;

import java.io.File;
import java.util.Date;

/**
 * weex平台的版本控制相关类
 */

public class VersionManager {
    private static final String GROUP_NAME = "";
    /**
     * Preference keys: the version last unpacked from assets, a server version that each asset
     * copy resets to empty, and a version number written by setVersionNum.
     */
    private static final String LOCAL_VERSION = "wx_local_version";
    private static final String SERVER_VERSION = "wx_down_version";
    private static final String VERSION_NAME = "wx_version_num";


    private void checkBundleDir(Context context) {

        // 如果本地jsBundle目录为空，拷贝Assets目录下的版本
        if (FileManager.isEmptyDir(FileManager.getWxDir())) {
            transferInsideBundle();
        }

    }

    /**
     * 准备Js Bundle
     *
     * @return 耗时（毫秒）
     */
    public static long prepareJsBundle() {
        long tStart = new Date().getTime();

        // 1、获得版本，资产 & 本地
        WxAssertConfig assetsVersionInfo = WxConfig.getInstance().getAssertConfig();
        String jsVersion = assetsVersionInfo.getJsVersion();
        String localVersion = VersionManager.getLocalVersion();

        // 2、版本不相等的情况均走此分支
        if (TextUtils.isEmpty(localVersion) || !localVersion.equalsIgnoreCase(jsVersion)) {
            transferInsideBundle();
        }

        // Returns elapsed wall-clock milliseconds, including the copy and unzip when they run.
        long tEnd = new Date().getTime();
        return (tEnd - tStart);

    }

    /**
     * 内部版本：将assets目录下Bundle拷贝到指定目录，并完成解压
     */
    private static void transferInsideBundle() {
        // The zip is copied out of assets to a temp file and unpacked from there; the local
        // version is stored only after both calls return, and the server version is cleared.
        AssetsUtil.copyAssetsFile("wx/zip/bundle.zip", new File(FileManager.getTempBundleDir(), "bundle.zip"));
        FileManager.unZip(new File(FileManager.getTempBundleDir(), "bundle.zip"), FileManager.getWxDir());
        setLocalVersion(AssetsUtil.getAssetsVersionInfo().getJsVersion());
        setServerVersion("");

    }

    public static String getLocalVersion() {
        return SharedPrefUtil.getString(GROUP_NAME, LOCAL_VERSION, "");
    }

    public static String getServerVersion() {
        return SharedPrefUtil.getString(GROUP_NAME, SERVER_VERSION, "");
    }

    public static String getWxVersion() {
        WxAssertConfig assetsVersionInfo = AssetsUtil.getAssetsVersionInfo();
        return assetsVersionInfo.getVersion();
    }


    public static void setLocalVersion(String value) {
        SharedPrefUtil.putString(GROUP_NAME, LOCAL_VERSION, value, false);
    }

    public static void setServerVersion(String value) {
        SharedPrefUtil.putString(GROUP_NAME, SERVER_VERSION, value, false);
    }

    public static void setVersionNum(String value) {
        SharedPrefUtil.putString(GROUP_NAME, VERSION_NAME, value, false);
    }


}
