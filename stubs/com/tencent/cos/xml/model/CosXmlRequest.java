package com.tencent.cos.xml.model;

import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/** Stand-in for the COS SDK's request base (stubs/, see README). */
public class CosXmlRequest {
    public SessionQCloudCredentials credential;

    public void setCredential(SessionQCloudCredentials credential) {
        this.credential = credential;
    }
}
