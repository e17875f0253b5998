/*
 * Keeps only status, code and request id; the SDK class holds more.
 */
package com.tencent.cos.xml.exception;

/** Stand-in for the COS SDK's server-side failure (stubs/, see README). */
public class CosXmlServiceException extends Exception {
    public final int statusCode;
    public final String errorCode;
    public final String requestId;

    public CosXmlServiceException(int statusCode, String errorCode, String requestId) {
        super(errorCode);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
