/*
 * Builds the URLs and UTF-8 JSON request bodies of the album, track and contract API, all on the
 * single host picked by ServerConfig.selectUrl. The URL getters append query values by plain
 * concatenation, without URL encoding. The body builders fill a JSONObject field by field and
 * throw if JSONObject.put rejects a value. The update and audio bodies share chapterJson and then
 * add their own ids.
 */
package app.player;

import androidx.annotation.NonNull;

import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.data.pojo.LocalChapter;
import com.mironor.album.albummgr.data.pojo.MyAlbum;

import org.json.JSONObject;

import config.ServerConfig;

/**
 * URLs and JSON bodies of the album, chapter (track) and contract API.
 */
public class ReportIds {
    /**
     * Both arguments are the same, so the host is the same whichever one selectUrl picks.
     */
    public static final String host = ServerConfig.selectUrl("https://mp.studio.example", "https://mp.studio.example");

    /**
     * Ends with the query key, so getAlbumUrl only appends the id.
     */
    public static final String albumDetailUrl = host + "/api/v1/fmac/album/detail?albumId=";
    public static final String sectionsUrl = host + "/api/v1/fmac/album/list";
    public static final String classifiesUrl = host + "/api/v1/fmac/album/category";
    public static final String saveLocalAlbumUrl = host + "/api/v1/fmac/album/create";
    public static final String saveAlbumUrl = host + "/api/v1/fmac/album/save";
    public static final String updateAlbumUrl = host + "/api/v1/fmac/album/update";
    /**
     * Ends in a slash, so an id can be appended directly as a path segment; deleteChapterUrl works
     * the same way.
     */
    public static final String deleteAlbumUrl = host + "/api/v1/fmac/album/delete/";
    public static final String chapterDetailUrl = host + "/api/v1/fmac/track/detail?trackId=";
    public static final String trackListUrl = host + "/api/v1/fmac/track/list";
    public static final String submitChapterUrl = host + "/api/v1/fmac/track/submit";
    public static final String publishChapterUrl = host + "/api/v1/fmac/track/publish";
    public static final String addChapterUrl = host + "/api/v1/fmac/track/update";
    /**
     * Unlike the other track URLs, this one sits under the product task path and not under fmac.
     */
    public static final String updateChapterUrl = host + "/api/v1/product/task/track/update";
    public static final String updateChapterInfoUrl = host + "/api/v1/fmac/track/info";
    public static final String deleteChapterUrl = host + "/api/v1/fmac/track/delete/";
    public static final String contractUrl = host + "/api/v1/copyright/contract";

    public static String getAlbumUrl(long albumId) {
        return albumDetailUrl + albumId;
    }

    /** sort 1 ascending, 3 descending; listType Integer.MAX_VALUE lists every status. */
    public static String getChapterListUrl(long albumId, int pn, int rn, int sort, int listType) {
        // Example: albumId 7, pn 1, rn 20, sort 1 and listType 0 give
        // ?albumId=7&sort=1&pn=1&rn=20&status=0. With listType Integer.MAX_VALUE the status pair
        // is left out.
        return trackListUrl + "?albumId=" + albumId + "&sort=" + sort + "&pn=" + pn + "&rn=" + rn
                + (listType == Integer.MAX_VALUE ? "" : "&status=" + listType);
    }

    public static String getSignCheckUrl() {
        return contractUrl + "/signCheck";
    }

    public static String getMarkReadUrl() {
        return contractUrl + "/markRead";
    }

    public static String getStayUrl() {
        return contractUrl + "/stay";
    }

    public static String getDetailUrl(long contractId) {
        // The numeric id is appended as a query value; the endpoint is read with the contract id
        // in the query, unlike seal or markRead.
        return contractUrl + "/detail?contractId=" + contractId;
    }

    public static String getSealUrl() {
        return contractUrl + "/seal";
    }

    /** mode 1: the reply's data is the PDF in base64; otherwise data.contractUrl is its address. */
    public static String getDownloadUrl(String contractId, int mode) {
        // contractId is a string here and is appended as it is, without encoding.
        return contractUrl + "/download?contractId=" + contractId + "&mode=" + mode;
    }

    public static byte[] buildUpdateChapterBody(long albumId, long chapterId, String reason,
                                                @NonNull LocalChapter chapter) throws Exception {
        // chapterJson supplies the text and media fields; the album id, track id and reason are
        // added on top of them.
        JSONObject json = chapterJson(chapter);
        json.put("albumId", albumId);
        json.put("trackId", chapterId);
        json.put("reason", reason);
        // Naming the charset by string declares UnsupportedEncodingException, which the throws
        // Exception clause covers; the other builders do the same.
        return json.toString().getBytes("UTF-8");
    }

    public static byte[] buildAddChapterBody(long recordId, long albumId, String title, String desc) throws Exception {
        JSONObject json = new JSONObject();
        // recordId is sent under id, separately from albumId. This body carries no media fields.
        json.put("id", recordId);
        json.put("albumId", albumId);
        json.put("trackName", title);
        json.put("richText", desc);
        return json.toString().getBytes("UTF-8");
    }

    public static byte[] buildChapterAudioBody(@NonNull LocalChapter chapter) throws Exception {
        JSONObject json = chapterJson(chapter);
        // Only albumId is added, and it is taken from the chapter itself, not passed in.
        json.put("albumId", chapter.albumId);
        return json.toString().getBytes("UTF-8");
    }

    /**
     * Shared by the update and audio bodies. It copies the chapter's title, description and five
     * media fields under their server names.
     */
    private static JSONObject chapterJson(LocalChapter chapter) throws Exception {
        JSONObject json = new JSONObject();
        json.put("trackName", chapter.title);
        json.put("richText", chapter.desc);
        json.put("mediaUrl", chapter.audioUrl);
        json.put("mediaMd5", chapter.audioFileMd5);
        json.put("mediaFormat", chapter.mediaFormat);
        json.put("mediaSize", chapter.mediaSize);
        json.put("duration", chapter.mediaDuration);
        return json;
    }

    public static byte[] buildLocalAlbumBody(@NonNull LocalAlbum album) throws Exception {
        JSONObject json = new JSONObject();
        json.put("albumName", album.name);
        // A null desc becomes an empty string, so richText is always present. With org.json,
        // putting null would remove the key instead.
        json.put("richText", album.desc == null ? "" : album.desc.toString());
        json.put("cover", album.cover);
        json.put("coverMd5", album.coverFileMd5);
        json.put("classifyId", album.classifyId);
        // The local album's parentClassifyId is sent as categoryId.
        json.put("categoryId", album.parentClassifyId);
        json.put("classifyName", album.classifyName);
        json.put("aiStatus", album.aiStatus);
        return json.toString().getBytes("UTF-8");
    }

    /**
     * coverMd5 comes from the argument, not from the album.
     */
    public static byte[] buildAlbumBody(@NonNull MyAlbum album, String coverMd5) throws Exception {
        JSONObject json = new JSONObject();
        json.put("albumId", album.albumId);
        json.put("albumName", album.albumName);
        json.put("richText", album.richText);
        json.put("cover", album.cover);
        json.put("coverMd5", coverMd5);
        json.put("classifyId", album.classifyId);
        json.put("classifyName", album.classifyName);
        json.put("categoryId", album.categoryId);
        json.put("categoryName", album.categoryName);
        json.put("aiStatus", album.aiStatus);
        return json.toString().getBytes("UTF-8");
    }
}
