/*
 * Keeps the local page bundle current by binary patching. parserData stores the parsed config and,
 * when the version saved in preferences differs, schedules a delayed download of a diff into
 * diff.zip in the temp bundle dir. Download completion runs bsPatch, which applies the diff to
 * bundle.zip, checks the result against its embedded md5.json, swaps it in, unzips it into the
 * page dir and notifies update observers. The config field is shared state read by both the
 * scheduled download and the success path, so parserData must first yield a non-null config.
 */
package com.mironor.weex.mod.offline;

import prefs.SharedPrefUtil;

import android.text.TextUtils;

import host.ApiHost;
import app.ui.UrlFactory;

import com.mironor.weex.IWeexUpdateObserver;
import com.mironor.weex.mod.ass.FileManager;
import com.mironor.weex.mod.ass.VersionManager;
import com.mironor.weex.mod.ass.WxConfig;
import com.mironor.weex.mod.bean.Md5MapperModel;
import com.mironor.weex.mod.bean.WxConfigTotalBean;
import com.mironor.weex.mod.cache.WebConfigParse;
import com.mironor.weex.utils.Md5Util;

import network.HttpClient;
import network.HttpClient2;
import http.RequestHandle;

import network.DownloadRequest;

import com.alibaba.fastjson.JSON;

import bridge2.Log2;

import event.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.List;

import me.ele.patch.BsPatch;

public class OfflineWxHandler extends IWebDataHandler {

    public static final String TAG = "OfflineWxHandler";

    private WxConfigTotalBean config;

    /**
     * Only completion is acted on; start, progress, errors and cancellation are ignored, so no
     * patch is attempted for them.
     */
    private HttpClient.DownloadCallback downloadListener = new HttpClient.DownloadCallback() {
        @Override
        public void onStart(long totalSize, long currentSize, RequestHandle<HttpClient.DownloadCallback> task) {

        }

        @Override
        public void onProgress(long totalSize, long currentSize, RequestHandle<HttpClient.DownloadCallback> task) {

        }

        @Override
        public void onComplete(RequestHandle<HttpClient.DownloadCallback> task) {
            bsPatch();
        }

        @Override
        public void onError(int code, String message, RequestHandle<HttpClient.DownloadCallback> task) {

        }

        @Override
        public void onCancel(RequestHandle<HttpClient.DownloadCallback> task) {

        }
    };


    private void bsPatch() {
        Log2.d(TAG, "bsPatch start");
        // bundle.zip is the current base, diff.zip the downloaded patch and temp_pages.zip the
        // patched output; if base or patch is missing, no patch runs.
        final File oldFile = new File(FileManager.getTempBundleDir(), "bundle.zip");
        final File newFile = new File(FileManager.getTempBundleDir(), "temp_pages.zip");
        try {
            newFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final File patchFile = new File(FileManager.getTempBundleDir(), "diff.zip");
        if (oldFile.exists() && patchFile.exists()) {
            Log2.d(TAG, "file exists");
            BsPatch.c(oldFile.getAbsolutePath(), newFile.getAbsolutePath(), patchFile.getAbsolutePath(), new BsPatch.c_2() {
                @Override
                public void onSuccess(String OldPath, String NewPath, String PatchPath) {
                    Log2.d(TAG, "patch onSuccess");
                    final File tempFile = new File(FileManager.getTempBundleDir(), "temp_pages.zip");
                    boolean isValidate = checkZipValidate(tempFile);
                    // Only a verified result replaces the base: old bundle and diff are deleted
                    // and the output renamed to bundle.zip before unzipping, so a failed check
                    // leaves the previous bundle in place.
                    if (isValidate) {
                        //zip文件校验通过，进行替换操作
                        FileManager.deleteFile(new File(FileManager.getTempBundleDir(), "bundle.zip"));
                        FileManager.deleteFile(new File(FileManager.getTempBundleDir(), "diff.zip"));
                        FileManager.renameFile(FileManager.getTempBundleDir(), "temp_pages.zip", "bundle.zip");
                        boolean isSuccess = FileManager.unZip(new File(FileManager.getTempBundleDir(), "bundle.zip"),
                                FileManager.getWxDir());
                        if (isSuccess) {
                            //正常解压
                            VersionManager.setServerVersion(config.getJsVersion());
                            //热更新成功，通知观察者
                            EventBus.getInstance().notifyObservers(IWeexUpdateObserver.eventId, new EventBus.ObjectTask<IWeexUpdateObserver>() {
                                @Override
                                public void call() {
                                    ob.onWxUpdate();
                                }
                            });
                        }
                    } else {
                        //zip文件不合法
                        FileManager.deleteFile(new File(FileManager.getTempBundleDir(), "diff.zip"));
                        FileManager.deleteFile(new File(FileManager.getTempBundleDir(), "temp_pages.zip"));
                    }
                }

                @Override
                public void onFail(String OldPath, String NewPath, String PatchPath, Exception e) {
                    Log2.d(TAG, "patch onFail");
                    // Failure discards diff and partial output but keeps bundle.zip as the base
                    // for a later attempt.
                    FileManager.deleteFile(new File(FileManager.getTempBundleDir(), "diff.zip"));
                    FileManager.deleteFile(new File(FileManager.getTempBundleDir(), "temp_pages.zip"));
                }
            });
        }
    }

    /**
     * 校验zip文件是否合法
     *
     * @param zipFile zip文件
     * @return true合法 false不合法
     */
    private boolean checkZipValidate(File zipFile) {
        if (zipFile.exists()) {
            try {
                byte[] md5 = FileManager.extractZip(zipFile, "md5.json");
                // A bundle without md5.json is invalid; parse errors are caught below and also
                // yield false.
                if (md5==null){
                    return false;
                }
                String md5String = new String(md5, "UTF-8");
                Md5MapperModel mapper = JSON.parseObject(md5String, Md5MapperModel.class);
                List<Md5MapperModel.Item> md5s = mapper.getFilesMd5();
                String allMd5 = "";
                // Sorting with the items' own ordering makes the joined string independent of
                // their order in the file.
                Collections.sort(md5s);
                for (Md5MapperModel.Item entry : md5s) {
                    allMd5 = allMd5 + entry.getMd5();
                }
                String finalMd5 = Md5Util.getMd5code(allMd5);
                Log2.d(TAG, "finalMd5" + finalMd5 + "mapper.getJsVersion()" + mapper.getJsVersion());
                // Valid only when the md5 of all per-file hashes joined together equals jsVersion,
                // so jsVersion doubles as the bundle checksum.
                return mapper.getJsVersion().equals(finalMd5);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    @Override
    public void autoDownZip() {
        Log2.d(TAG, "autoDownZip");
        // Waits 5000 ms; config.getPath() is read when the task runs, so a later parserData call
        // changes what is fetched.
        EventBus.getInstance().postDelayed(5 * 1000, new EventBus.Task() {
            @Override
            public void call() {
                //进行按需下载
                requestWxData(config.getPath());
            }
        });
    }

    public static final String WX_PACK_URL = ApiHost.WX_PACK_URL.getUrl();

    @Override
    public String getUrl() {

        // The server version wins; the local version is only a fallback when none is recorded.
        String version = VersionManager.getServerVersion();

        if (TextUtils.isEmpty(version)) {
            version = VersionManager.getLocalVersion();
        }

        String url = UrlFactory.getWxConfigUrl(WxConfig.getInstance().getAssertConfig().getVersion(),
                WxConfig.getInstance().getAssertConfig().getAppName(),
                version);

        Log2.d(TAG, "url" + url);
        return url;
    }

    @Override
    public void parserData(byte[] bytes) {
        config = WebConfigParse.parserWx(bytes);
        if (config != null) {
            Log2.d(TAG, "config != null");
            // A missing stored version, or one differing beyond letter case, triggers the
            // download; an equal one skips it.
            String localJSversion = SharedPrefUtil.getString("", "wx_down_version", "");
            if (TextUtils.isEmpty(localJSversion) ||
                    !localJSversion.equalsIgnoreCase(config.getJsVersion())) {
                autoDownZip();
            }
        }
    }

    public void requestWxData(String url) {
        Log2.d(TAG, "requestWxData" + url);
        // An empty path downloads nothing; the diff always lands in diff.zip, the file bsPatch
        // reads.
        if (!TextUtils.isEmpty(url)) {
            DownloadRequest request = new DownloadRequest(url,
                    new File(FileManager.getTempBundleDir(), "diff.zip").getAbsolutePath(), 0L);
            HttpClient2.getInstance().getClient().download(request, null, downloadListener);
        }
    }

    @Override
    public String getHost() {
        // Serves as the cache key under which the runner stores the fetched config.
        return WX_PACK_URL + "1.1.1";
    }

}
