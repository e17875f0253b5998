package com.tencent.upload.common;

import com.tencent.upload.uinterface.IUploadLog;

/** Stand-in for the maker's upload SDK logger: writes to the sink given at init, else android.util.Log (stubs/, see README). */
public class UploadLog {
    static IUploadLog sink;

    public static void setLog(IUploadLog log) {
        sink = log;
    }

    public static void i(String tag, String msg) {
        if (sink != null) {
            sink.i(tag, msg);
        } else {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sink != null) {
            sink.w(tag, msg);
        } else {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sink != null) {
            sink.e(tag, msg);
        } else {
            android.util.Log.e(tag, msg);
        }
    }
}
