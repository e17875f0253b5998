/*
 * Records a chapter's local audio path and, when the path is non-empty, reads the file's size,
 * duration and MD5 through MediaUtils and takes its extension as the chapter's format.
 */
package app.album;

import android.text.TextUtils;

import com.mironor.album.albummgr.data.pojo.LocalChapter;

import app.ui.FileUtils2;
import media.MediaUtils;

/**
 * Fills a chapter's audio fields from its local file.
 */
final class UrlBuilder {

    private UrlBuilder() {
    }

    static void applyLocalPath(LocalChapter chapter, String localPath) {
        chapter.audioFile = localPath;
        // A null or empty path still overwrites audioFile but leaves the earlier media fields as
        // they were.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        MediaUtils.MediaInfo info = new MediaUtils.MediaInfo();
        MediaUtils.fillMediaInfo(info, localPath);
        chapter.mediaFormat = FileUtils2.getFileExtension(localPath);
        chapter.mediaSize = info.size;
        chapter.mediaDuration = info.duration;
        chapter.audioFileMd5 = info.md5;
    }
}
