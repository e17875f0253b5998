/*
 * Converts the album API's JSON into the app's pojos. Albums, sections and classify lists are
 * bound by Gson through field names. Chapters are read key by key into a ChapterBean, and the
 * error helpers pick the server message or a fixed default.
 */
package app.album.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mironor.album.albummgr.data.pojo.AlbumClassify;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.data.pojo.MyAlbumSection;
import com.norravan.mod.bean.ChapterBean;

import org.json.JSONObject;

import java.util.List;

/**
 * Turns the album API's JSON into the album pojos.
 */
public class ChapterListContract {
    /**
     * A single Gson is reused for every parse; Gson instances keep no per-call state and can be
     * shared across threads.
     */
    private static final Gson GSON = new Gson();

    public static MyAlbum parseAlbum(JSONObject data) {
        // Null data gives null; otherwise the object is turned back into text and bound by Gson to
        // MyAlbum.
        return data == null ? null : GSON.fromJson(data.toString(), MyAlbum.class);
    }

    public static MyAlbumSection parseSection(JSONObject data) {
        return data == null ? null : GSON.fromJson(data.toString(), MyAlbumSection.class);
    }

    public static List<AlbumClassify> parseClassifies(String json) {
        // The TypeToken keeps the list's element type, without which Gson would build maps instead
        // of AlbumClassify objects. A null json string gives null.
        return GSON.fromJson(json, new TypeToken<List<AlbumClassify>>() {
        }.getType());
    }

    /** A track: {trackId, trackName, albumId, albumName, cover, duration, sequence, status, canOp, editTrackStatus, ...}. */
    public static ChapterBean parseChapter(JSONObject item) {
        if (item == null) {
            return null;
        }
        ChapterBean bean = new ChapterBean();
        // The opt getters return 0 or an empty string for a missing key, so an incomplete track
        // yields default fields rather than an exception.
        bean.mRid = item.optLong("trackId");
        bean.mName = item.optString("trackName");
        bean.mBookId = item.optLong("albumId");
        bean.mBookName = item.optString("albumName");
        bean.mImgUrl = item.optString("cover");
        bean.mFilePath = item.optString("mediaUrl");
        bean.md5 = item.optString("mediaMd5");
        bean.mRichText = item.optString("richText");
        bean.mDuration = item.optInt("duration");
        bean.mIndex = item.optInt("sequence");
        bean.createTime = item.optLong("createTimeMil");
        bean.updateTime = item.optLong("updateTimeMil");
        bean.publishTime = item.optLong("releaseTimeMil");
        bean.status = item.optInt("status");
        // canOp stays null when the track has no canOp object, so readers must check it before
        // use.
        JSONObject canOp = item.optJSONObject("canOp");
        if (canOp != null) {
            bean.canOp = new ChapterBean.CanOp();
            bean.canOp.canDelete = canOp.optBoolean("canDelete");
            bean.canOp.canUpdate = canOp.optBoolean("canUpdate");
            bean.canOp.canCreateCopyright = canOp.optBoolean("canCreateCopyright");
            // The server key canReplaceTrack is stored in the bean's canReplace field.
            bean.canOp.canReplace = canOp.optBoolean("canReplaceTrack");
        }
        // editTrackStatus is likewise left null when absent.
        JSONObject edit = item.optJSONObject("editTrackStatus");
        if (edit != null) {
            bean.editTrackStatus = new ChapterBean.EditTrackStatus();
            bean.editTrackStatus.trackNameEditStatus = edit.optInt("trackNameEditStatus");
        }
        return bean;
    }

    /** The server's message, or a default when it gave none. */
    public static String parseErrorMessage(JSONObject json) {
        String msg = json == null ? "" : json.optString("msg");
        // A null json or a missing or empty msg gives the fixed default; parseChapterErrorMessage
        // works the same way with its own default.
        return msg.isEmpty() ? "修改失败" : msg;
    }

    public static String parseChapterErrorMessage(JSONObject json) {
        String msg = json == null ? "" : json.optString("msg");
        return msg.isEmpty() ? "发布失败" : msg;
    }
}
