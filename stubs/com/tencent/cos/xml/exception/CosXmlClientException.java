package com.tencent.cos.xml.exception;

/** Stand-in for the COS SDK's client-side failure (no file, no network) (stubs/, see README). */
public class CosXmlClientException extends Exception {
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
