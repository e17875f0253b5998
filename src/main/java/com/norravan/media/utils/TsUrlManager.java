package com.norravan.media.utils;

/**
 * Addresses of the document service (agreement texts).
 */
public class TsUrlManager {
    public static final String DOCS_HOST = "https://docs.example";

    /** The agreement text of one type ("server" = user service agreement, "secret" = privacy policy). */
    public static String getProtocolUrl(String type) {
        return DOCS_HOST + "/api/v1/agreement/content?type=" + type;
    }
}
