/*
 * Prepends a shared base script, read from a file on disk, to a Weex response body. A single
 * eagerly created instance holds the last script read. injectBaseJs reloads the file, then either
 * reports an error through the listener or rewrites the response's bytes in place and reports
 * completion.
 */
package com.mironor.weex.mod.ass;

import android.text.TextUtils;

import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base JS injector
 */

public class BaseJsInjector {
    /**
     * Last successfully read base script; it stays null until a read succeeds and keeps its old
     * value if the file later disappears or fails to read.
     */
    private String mBaseJs;

    private static BaseJsInjector mInstance = new BaseJsInjector();

    private BaseJsInjector() {
    }

    public static BaseJsInjector getInstance() {
        return mInstance;
    }

    /**
     * 开始注入JS
     */
    public void injectBaseJs(final WXResponse response, InjectJsListener injectListener) {
        // Reread on every call, so edits to the file apply to the next response without
        // restarting.
        loadFromAssets();
        if (TextUtils.isEmpty(mBaseJs)) {
            if (null != injectListener) {
                injectListener.onInjectError();
            }
            return;
        }
        insert(response, injectListener);

    }

    /**
     * 注入JS
     */
    private void insert(WXResponse response, InjectJsListener injectListener) {
        // A response with no body is left unchanged and reported as an error.
        if (response.originalData == null || 0 == response.originalData.length) {
            if (null != injectListener) {
                injectListener.onInjectError();
            }

            return;
        }
        // The body is decoded and re-encoded with the platform default charset, while the base
        // script itself was read as UTF-8.
        String original = new String(response.originalData);
        // The newline keeps the base script's last line from running into the body's first line,
        // giving script, newline, body.
        original = mBaseJs + "\n" + original;
        response.originalData = original.getBytes();

        if (null != injectListener) {
            injectListener.onInjectFinish(response);
        }

    }

    /**
     * 从本地基础JS文件读取内容
     */
    private void loadFromAssets() {

        File file = new File(FileManager.getBaseJsPage());
        if (file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                byte[] bytes = readInputStream(inputStream);
                if (null != bytes) {
                    mBaseJs = new String(bytes, "UTF-8");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks into memory and closes it; on an IOException it prints
     * the trace and returns whatever was read so far, never null.
     */
    public static byte[] readInputStream(InputStream inStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            if (null != inStream) {
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            }
            outStream.close();
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = outStream.toByteArray();
        return data;
    }


    /**
     * Callbacks for injectBaseJs; each call with a listener ends in exactly one of onInjectError
     * or onInjectFinish, and this class does not call onInjectStart.
     */
    public interface InjectJsListener {
        public void onInjectStart(String url);

        public void onInjectError();

        public void onInjectFinish(WXResponse response);
    }


}
