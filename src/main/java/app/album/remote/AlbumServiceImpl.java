/*
 * Implements the album service over HTTP. Each public operation builds a URL from ReportIds,
 * sometimes with a JSON body and a Content-Type header, and enqueues it on the shared HttpClient2
 * client. The asynchronous response becomes a ResultCallback.onSuc or onFail call. A response
 * counts as a success only when the transport succeeds and the JSON field code equals 200;
 * otherwise the server code and msg, a parsed error message or a fixed fallback message are passed
 * on. Saving albums and chapter audio runs in stages: a local cover or audio file is first
 * uploaded through PlayerFacade, and the save request is sent from the upload callback once the
 * remote URL is known. Section listing is the only path that keeps state between calls, through
 * the pager counter.
 */
package app.album.remote;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.bean.ChapterBean;
import com.mironor.album.albummgr.data.pojo.AlbumClassify;
import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.data.pojo.LocalChapter;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.data.pojo.MyAlbumSection;

import app.ui.FileUtils2;
import app.ui.SequenceCounter;

import app.player.PlayerFacade;
import app.player.ReportIds;

import app.album.ProgressCallback;
import app.album.ResultCallback;

import network.HttpClient;
import network.HttpClient2;

import http.HttpDeleteRequest;
import http.HttpRequest;
import net.jalvovia.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumServiceImpl implements AlbumService {
    @NonNull
    public final SequenceCounter pager;
    /**
     * Page number sent as pn for a first-page request, and the value the pager starts from.
     */
    public static final int FIRST_PAGE_NUM = 1;
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Sent as the rn query parameter on every section request; it is a public mutable field, so a
     * change takes effect on the next fetchSections call.
     */
    public int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Uses DEFAULT_PAGE_SIZE, so section requests carry rn=10.
     */
    public AlbumServiceImpl() {
        pager = new SequenceCounter(FIRST_PAGE_NUM);
    }

    /**
     * No range check is made, so a zero or negative pageSize is sent to the server as given.
     */
    public AlbumServiceImpl(int pageSize) {
        this.pageSize = pageSize;
        pager = new SequenceCounter(FIRST_PAGE_NUM);
    }

    /**
     * Sends the chapter audio to the submit endpoint after any needed upload; finishTimes is not
     * used in the request.
     */
    @Override
    public void submitChapterAudio(@NonNull LocalChapter localChapter, long finishTimes, ResultCallback<String> resultCallback) {
        prepareChapterAudio(ReportIds.submitChapterUrl, localChapter, resultCallback);
    }

    /**
     * Same flow as submitChapterAudio, but against the publish endpoint.
     */
    @Override
    public void publishChapterAudio(@NonNull LocalChapter localChapter, ResultCallback<String> resultCallback) {
        prepareChapterAudio(ReportIds.publishChapterUrl, localChapter, resultCallback);
    }

    /**
     * The album id becomes the record id in the request body built by submitChapter.
     */
    @Override
    public void addChapter(long albumId, @NonNull LocalChapter localChapter, ResultCallback<String> resultCallback) {
        submitChapter(ReportIds.addChapterUrl, albumId, localChapter, resultCallback);
    }

    /**
     * Here the chapter id is passed as the record id and albumId itself is not read; submitChapter
     * takes the album from localChapter.albumId.
     */
    @Override
    public void updateChapter(long albumId, long chapterId, @NonNull LocalChapter localChapter, ResultCallback<String> resultCallback) {
        submitChapter(ReportIds.updateChapterUrl, chapterId, localChapter, resultCallback);
    }

    /**
     * Posts a JSON body to the chapter-info endpoint and returns the raw response text on success,
     * not just msg. resultCallback may be null, and every notification is guarded.
     */
    @Override
    public void updateChapterInfo(long albumId, long chapterId, @NonNull LocalChapter localChapter, @Nullable ResultCallback<String> resultCallback) {
        String targetUrl = ReportIds.updateChapterInfoUrl;

        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        try {
            // Body building runs inside the try, so an exception while serialising ends in the
            // outer catch with -1 and the fixed update-failure message instead of reaching the
            // caller.
            byte[] body = ReportIds.buildUpdateChapterBody(albumId, chapterId, "", localChapter);
            HttpRequest httpRequest = new HttpRequest(targetUrl, body, headers, null);
            HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
                @Override
                public void onFetch(@NonNull HttpResponse response) {
                    // These defaults survive into the JSONException branch: a body that is not
                    // JSON reports -1 with the network message, because the constructor throws
                    // before code or msg are read.
                    int code = -1;
                    String msg = "网络不可用，请检查网络设置";
                    // A transport failure reports -1 here, not the HTTP status code used by the
                    // other requests.
                    if (!response.isSuccess()) {
                        if (resultCallback != null) {
                            resultCallback.onFail(-1, "网络不可用，请检查网络设置");
                        }
                        return;
                    }
                    String responseBody = response.getBodyText();
                    try {
                        final JSONObject jsonObject = new JSONObject(responseBody);
                        code = jsonObject.optInt("code");
                        msg = jsonObject.optString("msg");
                        if (200 == code) {
                            if (resultCallback != null) {
                                resultCallback.onSuc(responseBody);
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onFail(code, msg);
                            }
                        }
                    } catch (JSONException ignore) {
                        if (resultCallback != null) {
                            resultCallback.onFail(code, msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onFail(-1, "更新失败");
            }
        }
    }

    /**
     * Fetches album detail by appending the id to the detail URL. Unlike getChapter, the code
     * field is not checked: any parsable body is handed to parseAlbum and the result is reported
     * as success. Any exception while parsing, including one from parseAlbum, becomes onFail(-1,
     * network message). resultCallback must be non-null.
     */
    @Override
    public void getAlbum(long albumId, @NonNull ResultCallback<MyAlbum> resultCallback) {
        final String url = ReportIds.albumDetailUrl + albumId;
        HttpRequest httpRequest = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (!response.isSuccess()) {
                    resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                    return;
                }
                try {
                    final JSONObject jsonObject = new JSONObject(response.getBodyText());
                    final JSONObject jsonData = jsonObject.optJSONObject("data");
                    final MyAlbum myAlbum = ChapterListContract.parseAlbum(jsonData);
                    resultCallback.onSuc(myAlbum);
                } catch (Exception e) {
                    resultCallback.onFail(-1, "网络不可用，请检查网络设置");
                }
            }
        });
    }

    /**
     * Checks code before parsing; only code 200 leads to parseChapter on the data object.
     */
    @Override
    public void getChapter(long chapterId, @NonNull ResultCallback<ChapterBean> resultCallback) {
        final String url = ReportIds.chapterDetailUrl + chapterId;
        HttpRequest httpRequest = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (!response.isSuccess()) {
                    resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                    return;
                }
                // If the body is not JSON these defaults are reported. If code was read as 200 and
                // parseChapter then throws, onFail receives 200 with the server msg.
                int code = -1;
                String msg = "网络不可用，请检查网络设置";
                try {
                    final JSONObject jsonObject = new JSONObject(response.getBodyText());
                    code = jsonObject.optInt("code");
                    msg = jsonObject.optString("msg");
                    if (200 == code) {
                        final JSONObject jsonData = jsonObject.optJSONObject("data");
                        final ChapterBean chapterBean = ChapterListContract.parseChapter(jsonData);
                        resultCallback.onSuc(chapterBean);
                    } else {
                        resultCallback.onFail(code, msg);
                    }
                } catch (Exception e) {
                    resultCallback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * The reason is percent-encoded with Uri.encode so spaces, ampersands and other reserved
     * characters stay inside the delReason value; for example a reason of a b&c is sent as
     * a%20b%26c.
     */
    @Override
    public void deleteChapter(long chapterId, String reason, @Nullable ResultCallback<String> resultCallback) {
        String url = ReportIds.deleteChapterUrl + chapterId + "?delReason=" + Uri.encode(reason);
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpRequest httpDeleteRequest = new HttpDeleteRequest(url, null, headers, null);
        sendRequest(httpDeleteRequest, resultCallback);
    }

    /**
     * Extracts a file path from the cover URI. When the path is empty or cannot be parsed, the
     * album is saved straight away. Otherwise the cover is uploaded first and
     * LocalAlbumCoverListener continues the save once the upload succeeds. Unlike saveAlbumCover
     * there is no local-file check here, so any cover URI with a non-empty path goes to the
     * upload.
     */
    @Override
    public void saveLocalAlbum(@NonNull LocalAlbum localAlbum, ResultCallback<String> resultCallback) {
        String coverPath;
        try {
            coverPath = Uri.parse(localAlbum.cover).getPath();
        } catch (Exception e) {
            coverPath = "";
        }
        if (TextUtils.isEmpty(coverPath)) {
            uploadLocalAlbum(localAlbum, resultCallback);
        } else {
            PlayerFacade.getInstance().upload(coverPath, 0, 4100, new LocalAlbumCoverListener(this, resultCallback,
                    localAlbum, coverPath));
        }
    }

    /**
     * Sends a DELETE with no headers or body; sendRequest interprets the result.
     */
    @Override
    public void deleteAlbum(long albumId, ResultCallback<String> resultCallback) {
        String url = ReportIds.deleteAlbumUrl + albumId;
        HttpRequest httpDeleteRequest = new HttpDeleteRequest(url, null, null, null);
        sendRequest(httpDeleteRequest, resultCallback);
    }

    /**
     * finishTimes is not read; saving and updating differ only in the target URL passed on to
     * saveAlbumCover.
     */
    @Override
    public void saveAlbum(MyAlbum myAlbum, long finishTimes, ResultCallback<String> resultCallback) {
        saveAlbumCover(ReportIds.saveAlbumUrl, myAlbum, resultCallback);
    }

    @Override
    public void updateAlbum(MyAlbum myAlbum, ResultCallback<String> resultCallback) {
        saveAlbumCover(ReportIds.updateAlbumUrl, myAlbum, resultCallback);
    }

    /**
     * Requires code 200 and a data.categoryConf array. A missing data object or array is reported
     * as onFail with the server code and msg, even though the code was 200. The array reaches
     * parseClassifies as its JSON string.
     */
    @Override
    public void getClassifies(@NonNull ResultCallback<List<AlbumClassify>> resultCallback) {
        final String url = ReportIds.classifiesUrl;
        HttpRequest httpRequest = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (!response.isSuccess()) {
                    resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                    return;
                }
                // code starts at 0 here, so a body that is not JSON fails with 0 and the network
                // message, not with -1.
                int code = 0;
                String msg = "网络不可用，请检查网络设置";
                try {
                    final JSONObject jsonObject = new JSONObject(response.getBodyText());
                    code = jsonObject.optInt("code");
                    msg = jsonObject.optString("msg");
                    if (code != 200) {
                        resultCallback.onFail(code, msg);
                        return;
                    }
                    final JSONObject jsonData = jsonObject.optJSONObject("data");
                    final JSONArray categoryConf = jsonData == null ? null
                            : jsonData.optJSONArray("categoryConf");
                    if (categoryConf == null) {
                        resultCallback.onFail(code, msg);
                        return;
                    }
                    final List<AlbumClassify> classifies = ChapterListContract.parseClassifies(categoryConf.toString());
                    resultCallback.onSuc(classifies);
                } catch (Exception e) {
                    resultCallback.onFail(code, msg);
                }

            }
        });
    }

    /**
     * Passes loadMore false: it always requests FIRST_PAGE_NUM and, on success, restarts the
     * pager.
     */
    @Override
    public void loadSections(String status, ResultCallback<MyAlbumSection> resultCallback) {
        fetchSections(status, resultCallback, false);
    }

    /**
     * Passes loadMore true: it requests the page given by pager.peekNext and advances the pager on
     * success.
     */
    @Override
    public void refreshSections(String status, ResultCallback<MyAlbumSection> resultCallback) {
        fetchSections(status, resultCallback, true);
    }

    /**
     * Shared by addChapter and updateChapter. The body carries recordId plus the chapter's album
     * id, title and description. On code 200 the server msg, not the body, is returned. On other
     * codes the message comes from parseErrorMessage instead of msg. Any exception while building
     * the request or handling the response gives -1 with the fixed modify-failure message.
     */
    public final void submitChapter(String url, long recordId, @NonNull LocalChapter localChapter,
                               ResultCallback<String> resultCallback) {
        try {
            byte[] body = ReportIds.buildAddChapterBody(recordId, localChapter.albumId,
                    localChapter.title, localChapter.desc);
            final Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            HttpRequest httpRequest = new HttpRequest(url, body, headers, null);
            HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
                @Override
                public void onFetch(@NonNull HttpResponse response) {
                    if (!response.isSuccess()) {
                        if (resultCallback != null) {
                            resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                        }
                        return;
                    }
                    try {
                        final JSONObject jsonObject = new JSONObject(response.getBodyText());
                        final int code = jsonObject.optInt("code");
                        final String msg = jsonObject.optString("msg");
                        if (200 == code) {
                            if (resultCallback != null) {
                                resultCallback.onSuc(msg);
                            }
                        } else {
                            final String errorMsg = ChapterListContract.parseErrorMessage(jsonObject);
                            if (resultCallback != null) {
                                resultCallback.onFail(code, errorMsg);
                            }
                        }
                    } catch (Exception e) {
                        if (resultCallback != null) {
                            resultCallback.onFail(-1, "修改失败");
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onFail(-1, "修改失败");
            }
        }
    }

    public final void fetchSections(String status, ResultCallback<MyAlbumSection> resultCallback, boolean loadMore) {
        // A first-page request ignores the pager entirely; only a follow-up request reads it.
        final int currentPageNum = loadMore ? pager.peekNext() : FIRST_PAGE_NUM;
        // status is inserted as given, so it must already be URL-safe. With loadMore false and the
        // default size, the query ends in pn=1&rn=10.
        final String url = ReportIds.sectionsUrl + "?status=" + status + "&pn=" + currentPageNum + "&rn=" + pageSize;
        final HttpRequest httpRequest = new HttpRequest(url, null, null, null);
        HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {

            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (!response.isSuccess()) {
                    notifySectionFail(resultCallback, response.getStatusCode(), "网络不可用，请检查网络设置");
                    return;
                }
                final String responseBody = response.getBodyText();
                try {
                    final JSONObject jsonObject = new JSONObject(responseBody);
                    final int code = jsonObject.optInt("code");
                    // Non-200 codes leave the pager untouched.
                    if (200 != code) {
                        notifySectionFail(resultCallback, code, jsonObject.optString("msg"));
                    } else {
                        // the page counter only moves once a page has been loaded
                        if (loadMore) {
                            pager.advance();
                        } else {
                            pager.restart();
                        }
                        final JSONObject jsonData = jsonObject.optJSONObject("data");
                        final MyAlbumSection myAlbumSection = ChapterListContract.parseSection(jsonData);
                        notifySectionSuccess(resultCallback, myAlbumSection);
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or a parseSection failure, reaches
                    // notifySectionFail with -1, which it negates to 1. The pager is updated
                    // before parseSection runs, so after a parse failure the counter has still
                    // moved.
                    notifySectionFail(resultCallback, -1, "网络不可用，请检查网络设置");
                }
            }
        });
    }

    /**
     * Generic handler for requests whose result is just the server msg: code 200 gives onSuc(msg),
     * any other code gives onFail(code, msg), and resultCallback may be null.
     */
    public final void sendRequest(HttpRequest httpRequest, @Nullable final ResultCallback<String> resultCallback) {
        HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                // If the body is not JSON, code stays 0 and the catch block calls onFail with 0
                // and the network message.
                int code = 0;
                String msg = "网络不可用，请检查网络设置";
                if (!response.isSuccess()) {
                    if (resultCallback != null) {
                        resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.getBodyText());
                    code = jsonObject.optInt("code");
                    msg = jsonObject.optString("msg");
                    if (resultCallback != null) {
                        if (code == 200) {
                            resultCallback.onSuc(msg);
                        } else {
                            resultCallback.onFail(code, msg);
                        }
                    }
                } catch (Exception ignore) {
                    if (resultCallback != null) {
                        if (code == 200) {
                            resultCallback.onSuc(msg);
                        } else {
                            resultCallback.onFail(code, msg);
                        }
                    }
                }
            }
        });
    }

    // section failures are reported with the code negated
    public final void notifySectionFail(ResultCallback<MyAlbumSection> resultCallback, int code, String msg) {
        // Negation turns an HTTP status of 500 into -500 and a server code of 401 into -401, while
        // the -1 used for parse errors becomes 1. A null callback is ignored.
        if (resultCallback == null) {
            return;
        }
        resultCallback.onFail(-code, msg);
    }

    /**
     * A null callback is skipped, as in notifySectionFail.
     */
    public final void notifySectionSuccess(ResultCallback<MyAlbumSection> resultCallback, MyAlbumSection myAlbumSection) {
        if (resultCallback == null) {
            return;
        }
        resultCallback.onSuc(myAlbumSection);
    }

    /**
     * Only a cover that FileUtils2 reports as local is uploaded first. Otherwise, or when no path
     * can be extracted, the album is sent at once with an empty cover MD5. After an upload,
     * MyAlbumCoverListener carries url along as its target, so the final request goes to the same
     * endpoint.
     */
    public final void saveAlbumCover(@NonNull String url, MyAlbum myAlbum, ResultCallback<String> resultCallback) {
        if (FileUtils2.isLocalFile(myAlbum.cover)) {
            String coverPath;
            try {
                coverPath = Uri.parse(myAlbum.cover).getPath();
            } catch (Exception e) {
                coverPath = "";
            }
            if (TextUtils.isEmpty(coverPath)) {
                uploadAlbum(url, "", myAlbum, resultCallback);
            } else {
                PlayerFacade.getInstance().upload(coverPath, 0, 4100, new MyAlbumCoverListener(this, resultCallback, myAlbum, coverPath, url));
            }
        } else {
            uploadAlbum(url, "", myAlbum, resultCallback);
        }
    }

    /**
     * Called directly for albums without a cover path, and again from LocalAlbumSaveTask after the
     * cover upload. By then album.cover holds the remote URL and coverFileMd5 holds the local
     * file's MD5. Success returns the raw response text.
     */
    public final void uploadLocalAlbum(LocalAlbum localAlbum, ResultCallback<String> resultCallback) {
        try {
            String url = ReportIds.saveLocalAlbumUrl;
            byte[] body = ReportIds.buildLocalAlbumBody(localAlbum);
            final Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            HttpRequest httpRequest = new HttpRequest(url, body, headers, null);
            HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
                @Override
                public void onFetch(@NonNull HttpResponse response) {
                    if (!response.isSuccess()) {
                        if (resultCallback != null) {
                            resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                        }
                        return;
                    }
                    try {
                        String responseBody = response.getBodyText();
                        final JSONObject jsonObject = new JSONObject(responseBody);
                        final int code = jsonObject.optInt("code");
                        if (200 == code) {
                            if (resultCallback != null) {
                                resultCallback.onSuc(responseBody);
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onFail(code, jsonObject.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        // A body that is not JSON reports the HTTP status code, which is a success
                        // status at this point, with the network message.
                        if (resultCallback != null) {
                            resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onFail(-1, "网络不可用，请检查网络设置");
            }
        }
    }

    /**
     * coverMd5 is empty when no cover was uploaded. When called from MyAlbumSaveTask it holds the
     * local cover file's MD5. Success returns the raw response text; a body that is not JSON
     * reports -1 with the network message.
     */
    public final void uploadAlbum(@NonNull String url, @Nullable String coverMd5, @NonNull MyAlbum myAlbum,
                             ResultCallback<String> resultCallback) {
        try {
            byte[] body = ReportIds.buildAlbumBody(myAlbum, coverMd5);
            final Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            HttpRequest httpRequest = new HttpRequest(url, body, headers, null);
            HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
                @Override
                public void onFetch(@NonNull HttpResponse response) {
                    if (!response.isSuccess()) {
                        if (resultCallback != null) {
                            resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                        }
                        return;
                    }
                    int code = -1;
                    String msg = "网络不可用，请检查网络设置";
                    String responseBody = response.getBodyText();
                    try {
                        final JSONObject jsonObject = new JSONObject(responseBody);
                        code = jsonObject.optInt("code");
                        msg = jsonObject.optString("msg");
                        if (200 == code) {
                            if (resultCallback != null) {
                                resultCallback.onSuc(responseBody);
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onFail(code, msg);
                            }
                        }
                    } catch (Exception e) {
                        if (resultCallback != null) {
                            resultCallback.onFail(code, msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onFail(-1, "网络不可用，请检查网络设置");
            }
        }
    }

    /**
     * Requires either a local audioFile or a remote audioUrl; with neither it fails with -1 and
     * the no-audio-file message. An existing audioUrl skips the upload.
     */
    public final void prepareChapterAudio(@NonNull String url, @NonNull final LocalChapter localChapter,
                                     final ResultCallback<String> resultCallback) {
        final String audioFile = localChapter.audioFile;
        if (TextUtils.isEmpty(audioFile) && TextUtils.isEmpty(localChapter.audioUrl)) {
            if (resultCallback != null) {
                resultCallback.onFail(-1, "无节目音频文件");
            }
            return;
        }
        // the local audio file is uploaded first when there is no remote url yet
        if (TextUtils.isEmpty(localChapter.audioUrl)) {
            // The file's current upload status is passed back into the upload call. On success the
            // returned URL is written into localChapter.audioUrl. The caller's chapter object is
            // therefore changed, and a later call with the same object goes straight to
            // uploadChapterAudio.
            PlayerFacade.getInstance().upload(audioFile, 2, PlayerFacade.getInstance().getUploadStatus(audioFile), new PlayerFacade.UploadCallback() {
                // Set by onFail and onSuc, so progress reports that arrive after the upload has
                // ended are dropped.
                public boolean finished = false;

                @Override
                public void onFail(String msg) {
                    finished = true;
                    if (resultCallback != null) {
                        resultCallback.onFail(-1, msg);
                    }
                }

                @Override
                public void onProgress(long def, long cur) {
                    // Progress is def divided by cur, scaled to percent: def 50 and cur 200 give
                    // 25. With cur 0 the float division gives infinity or NaN, which the int cast
                    // turns into Integer.MAX_VALUE or 0.
                    int progress = (int) ((def * 1f / cur) * 100f);
                    if (finished) {
                        return;
                    }
                    // Only callbacks that also implement ProgressCallback receive progress; a
                    // plain ResultCallback gets just the final result.
                    if (resultCallback instanceof ProgressCallback) {
                        ((ProgressCallback) resultCallback).onProgress(progress);
                    }
                }

                @Override
                public void onSuc(String audioUrl) {
                    finished = true;
                    localChapter.audioUrl = audioUrl;
                    uploadChapterAudio(url, localChapter, resultCallback);
                }
            });
        } else {
            uploadChapterAudio(url, localChapter, resultCallback);
        }
    }

    /**
     * Checks audioUrl again because this method is public and can be called without
     * prepareChapterAudio; an empty URL fails with -1 and the no-valid-link message. On code 200
     * onSuc receives the parsed JSON object serialised again, not the raw text. On other codes the
     * message comes from parseChapterErrorMessage.
     */
    public final void uploadChapterAudio(@NonNull String url, @NonNull LocalChapter localChapter, ResultCallback<String> resultCallback) {
        try {
            if (TextUtils.isEmpty(localChapter.audioUrl)) {
                if (resultCallback != null) {
                    resultCallback.onFail(-1, "无有效的音频文件链接");
                }
                return;
            }
            final Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            byte[] body = ReportIds.buildChapterAudioBody(localChapter);
            HttpRequest httpRequest = new HttpRequest(url, body, headers, null);
            HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
                @Override
                public void onFetch(@NonNull HttpResponse response) {
                    if (!response.isSuccess()) {
                        if (resultCallback != null) {
                            resultCallback.onFail(response.getStatusCode(), "网络不可用，请检查网络设置");
                        }
                        return;
                    }
                    int code = -1;
                    String msg = "网络不可用，请检查网络设置";
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBodyText());
                        code = jsonObject.optInt("code");
                        msg = jsonObject.optString("msg");
                        if (200 != code) {
                            msg = ChapterListContract.parseChapterErrorMessage(jsonObject);
                            if (resultCallback != null) {
                                resultCallback.onFail(code, msg);
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onSuc(jsonObject.toString());
                            }
                        }
                    } catch (Exception e) {
                        if (resultCallback != null) {
                            resultCallback.onFail(code, msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onFail(-1, "网络不可用，请检查网络设置");
            }
        }
    }

}
