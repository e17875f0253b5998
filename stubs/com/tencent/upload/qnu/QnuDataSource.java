package com.tencent.upload.qnu;

/** Stand-in for the maker's upload SDK: what the app supplies for one upload (stubs/, see README). */
public abstract class QnuDataSource {
    public final String key;

    public QnuDataSource(String key) {
        this.key = key;
    }

    public abstract byte[] getControlInfoData();

    public abstract String getToken();

    public abstract String getOpenId();

    /** Called with the stored file's path and the server's reply; true if the app took the result. */
    public abstract boolean processUploadPackageFinishRsp(String path, byte[] response);

    /** URL for phase 0 (pre-upload) or 1 (post-upload); null = the SDK's own. */
    public abstract String getCgiCustomUrl(int phase);
}
