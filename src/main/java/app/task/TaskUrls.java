/*
 * Builds request URLs and the JSON body for a try upload, covering the task endpoints. Every URL
 * is a fixed path on the host chosen once through ServerConfig when the class loads, with
 * parameters appended as plain query text. All appended values are numbers, so no URL encoding is
 * applied.
 */
package app.task;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import config.ServerConfig;
import media.MediaUtils;

public class TaskUrls {

    /**
     * Computed at class initialization, so every URL constant below captures the host as it was at
     * that moment.
     */
    public static final String host = ServerConfig.selectUrl("https://mp.studio.example", "https://mp.studio.example");

    public static final String taskListUrl = host + "/api/v1/bookstore/task/list";
    public static final String taskDetailUrl = host + "/api/v1/bookstore/task/detail";
    public static final String trackListUrl = host + "/api/v1/fmac/track/list";
    public static final String newbieListUrl = host + "/api/v1/bookstore/newbie/list";
    public static final String newbieDetailUrl = host + "/api/v1/bookstore/newbie/detail";
    public static final String tryTaskUrl = host + "/api/v1/product/task/try";
    /**
     * Ends with a slash so buildUserRecordDetailUrl can append "detail/" and the task id directly.
     */
    public static final String userRecordPrefix = host + "/api/v1/product/task/userRecord/";
    public static final String userRecordHistoryUrl = host + "/api/v1/product/task/userRecord/history";


    /**
     * 构建任务列表请求URL
     */
    public static String buildTaskListUrl(int type, int pn, int rn) {
        // Type 1 selects the regular task endpoint. Every other value, including 0 or a negative
        // number, selects the newbie endpoint; the same rule applies in buildTaskDetailUrl.
        String baseUrl = 1 == type ? taskListUrl : newbieListUrl;
        return baseUrl + "?pn=" + pn + "&rn=" + rn;
    }

    public static String buildTaskDetailUrl(long taskId, int type) {
        String baseUrl = 1 == type ? taskDetailUrl : newbieDetailUrl;
        return baseUrl + "?taskId=" + taskId;
    }

    /**
     * 构建音频列表请求URL
     * @param albumId    专辑id
     * @param pn         获取本页数
     * @param rn         每页最大条目数
     * @param sort       排序方式
     * @param status     状态筛选，Integer.MAX_VALUE 表示不筛选
     * @return           请求URL
     */
    public static String buildTrackListUrl(long albumId, int pn, int rn, int sort, int status) {
        // With status Integer.MAX_VALUE, the filter parameter is omitted. For example, albumId 7,
        // pn 1, rn 20 and sort 0 give ?albumId=7&sort=0&pn=1&rn=20. Any other status, including 0,
        // adds &status=.
        String url = trackListUrl
                + "?albumId=" + albumId
                + "&sort=" + sort
                + "&pn=" + pn
                + "&rn=" + rn
                + (status == Integer.MAX_VALUE ? "" : ("&status=" + status));
        return url;
    }

    /**
     * 构建试音上传请求Body
     */
    public static byte[] buildTryUploadBody(long id, long taskId, String tryAudio, @NonNull MediaUtils.MediaInfo info) throws Exception {
        JSONObject json = new JSONObject();
        // An id of zero or less is left out of the body, so only a positive id is sent.
        if (id > 0) {
            json.put("id", id);
        }
        json.put("taskId", taskId);
        json.put("tryAudio", tryAudio);
        // audioSize is the media size divided by 1024, so 2048 is sent as 2.
        json.put("audioSize", info.size / 1024);
        json.put("audioFormat", info.name);
        json.put("duration", info.duration);
        json.put("audioMd5", info.md5);
        // Returns the UTF-8 bytes of the JSON text. A failure in put or in encoding surfaces
        // through the declared Exception.
        return json.toString().getBytes("UTF-8");
    }

    /**
     * 构建试音记录详情URL
     */
    public static String buildUserRecordDetailUrl(long taskId) {
        return userRecordPrefix + "detail/" + taskId;
    }

    /**
     * 申请完成任务URL
     */
    public static String buildRequestFinishUrl(long taskId) {
        return host + "/api/v1/product/task/requestFinish?taskId=" + taskId;
    }

    /**
     * 放弃任务URL
     */
    public static String buildGiveUpTaskUrl(long taskId, long loginUid) {
        // Both values go into the query string, so callers must supply the login uid alongside the
        // task id.
        return host + "/api/v1/product/task/giveUpTask?taskId=" + taskId + "&loginUid=" + loginUid;
    }

    /**
     * 试音结果URL
     */
    public static String buildTryResultUrl(long taskId) {
        return host + "/api/v1/product/task/tryResult?taskId=" + taskId;
    }

    /**
     * 升级明细URL
     */
    public static String buildUpgradeLogUrl(long taskId, int type, int pn, int rn) {
        return host + "/api/v1/product/task/upgradeLog?taskId=" + taskId + "&type=" + type + "&pn=" + pn + "&rn=" + rn;
    }

    /**
     * 创建专辑URL
     */
    public static String buildCreateAlbumUrl(long taskId) {
        return host + "/api/v1/product/task/createAlbum?taskId=" + taskId;
    }

    /**
     * 内容文件列表URL
     */
    public static String buildContentFilesUrl(long taskId, int pn, int rn) {
        return host + "/api/v1/product/task/contentFiles?taskId=" + taskId + "&pn=" + pn + "&rn=" + rn;
    }

    /**
     * 试音记录列表URL
     */
    public static String buildTryRecordsUrl(long taskId, int pn, int rn) {
        return host + "/api/v1/product/task/tryRecords?taskId=" + taskId + "&pn=" + pn + "&rn=" + rn;
    }
}
