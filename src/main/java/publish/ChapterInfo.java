/*
 * Carries one chapter's publish data: the target album, the text fields, the remote audio and
 * cover links, the local audio file and its media facts, plus the timeMillis and nanoTime stamps
 * inherited from TaskTimestamp. PublishTask keeps one as its working record and fills in missing
 * media facts while publishing. PublishState copies records out and merges edits back through
 * copyFrom.
 */
package publish;

import androidx.annotation.NonNull;

import app.ui.FileUtils2;

import upload.TaskTimestamp;

public class ChapterInfo extends TaskTimestamp {

    public long albumId;
    public String albumTitle;
    public String albumDesc;
    public String title;
    public String desc;
    public String coverUrl;
    public String audioUrl;
    public String localPath;
    /**
     * A value above zero makes PublishTask send the chapter through submitChapterAudio with this
     * offset.
     */
    public long startOffset;
    public long mediaDuration;
    public long mediaSize;
    public String mediaFormat;
    public String audioFileMd5;

    /**
     * Overwrites every field of this record, the inherited timestamps included, with those of o,
     * so one method serves both for taking a copy and for merging edits back.
     */
    public void copyFrom(@NonNull ChapterInfo o) {
        albumId = o.albumId;
        albumDesc = o.albumDesc;
        albumTitle = o.albumTitle;
        localPath = o.localPath;
        title = o.title;
        desc = o.desc;
        coverUrl = o.coverUrl;
        audioUrl = o.audioUrl;
        timeMillis = o.timeMillis;
        mediaDuration = o.mediaDuration;
        mediaFormat = o.mediaFormat;
        mediaSize = o.mediaSize;
        audioFileMd5 = o.audioFileMd5;
        startOffset = o.startOffset;
        nanoTime = o.nanoTime;
    }

    /**
     * Also derives mediaFormat from the path's extension, so a later setMediaFormat replaces it;
     * fromArgs sets the path first and the stored format after it.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
        mediaFormat = FileUtils2.getFileExtension(localPath);
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * Most string getters turn null into an empty string, so callers can test them with
     * TextUtils.isEmpty or concatenate them without a null check.
     */
    public String getAlbumDesc() {
        return albumDesc == null ? "" : albumDesc;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle == null ? "" : albumTitle;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    /**
     * This getter and getMediaFormat return the raw field, so either may be null.
     */
    public String getAudioFileMd5() {
        return audioFileMd5;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public String getAudioUrl() {
        return audioUrl == null ? "" : audioUrl;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getMediaFormat() {
        return mediaFormat;
    }

    public String getCoverUrl() {
        return coverUrl == null ? "" : coverUrl;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setAudioFileMd5(String audioFileMd5) {
        this.audioFileMd5 = audioFileMd5;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaFormat(String mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

}
