/*
 * Supplies the request bodies, server addresses and reporting hooks that native upload code pulls
 * through UploadNativeCallback; each method here backs one static bridge there, such as
 * getUploadPackageData behind GetUploadRequestData.
 */
package com.lordaren.karaoke.upload;

public interface IUploadTaskDataSource {
    byte[] getControlPackageData();

    byte[] getControlInfoData();

    byte[] getUploadPackageData(boolean isContinue, long requestId);

    boolean processUploadPackageFinishRsp(String rspCmd, byte[] rspBody);

    boolean sendQnuRequest(int requestTag, String url, byte[] rspBody, int timeout);

    void report(int type, String uid, int code);

    String getConfigServerDomain();

    String getConfigServerIPs();

    String getConfigServerPorts();

    String getTestServerAddr(int test);

    String getCgiCustomUrl(int timeout);
}
