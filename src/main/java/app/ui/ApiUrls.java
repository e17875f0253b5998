package app.ui;

import host.ApiHost;
import config.ServerConfig;

public class ApiUrls {

    /**
     * Resolved once at class load, so later ServerConfig changes do not reach it.
     */
    public static final String BASE_URL = ServerConfig.selectUrl("https://api.example", "https://api.example");

    /**
     * Roll list URL.
     * @param albumId album id
     * @param trackId track id
     * @param front number of cards before the track, not sent if 0 or less
     * @param back number of cards after the track, not sent if 0 or less
     * @param status not sent if Integer.MAX_VALUE
     * @param sort sort value
     * @return URL
     */
    public static String buildRollListUrl(long albumId, long trackId, int front, int back, int status, int sort) {
        // Parameters are appended unencoded, and sort is always sent. albumId 5, trackId 9, front
        // 0, back 3, status MAX_VALUE, sort 1 gives rollList?albumId=5&trackId=9&back=3&sort=1.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUrls.BASE_URL).append("/api/v1/fmac/track/rollList?");
        urlBuilder.append("albumId=").append(albumId);
        urlBuilder.append("&trackId=").append(trackId);
        if (status != Integer.MAX_VALUE) {
            urlBuilder.append("&status=").append(status);
        }
        if (front > 0) {
            urlBuilder.append("&front=").append(front);
        }
        if (back > 0) {
            urlBuilder.append("&back=").append(back);
        }
        urlBuilder.append("&sort=").append(sort);
        return urlBuilder.toString();
    }

    /**
     * Album share id URL.
     */
    public static String buildShareIdUrl(long albumId) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUrls.BASE_URL).append("/api/v1/fmac/app/album/albumshareid?");
        urlBuilder.append("albumId=").append(albumId);
        return urlBuilder.toString();
    }

    /**
     * Mission base data URL.
     */
    public static String buildBaseDataUrl() {
        // Uses the ApiHost host, not BASE_URL.
        return new StringBuilder(ApiHost.TS_MAIN_HOST.getUrl())
            .append("/v2/api/mission/baseData")
            .toString();
    }

    /**
     * Always returns the fixed string "null".
     */
    public static String stubUrl(int value) {
        return "null";
    }

    public static String stubPath(int value) {
        return "null";
    }

    public static String stubLink(int value) {
        return "null";
    }

    public static String testValue(long value) {
        return "test";
    }
}
