/*
 * Declares the asynchronous album and chapter operations the album screens call: submitting and
 * publishing chapter audio, adding, updating, fetching and deleting chapters, and saving,
 * updating, fetching and deleting albums. It also covers the classify list and paged album
 * sections. Each operation reports its outcome through a ResultCallback typed to its result, a
 * String for every write operation.
 */
package app.album.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mironor.album.albummgr.data.pojo.AlbumClassify;
import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.data.pojo.LocalChapter;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.data.pojo.MyAlbumSection;
import com.norravan.mod.bean.ChapterBean;

import java.util.List;

import app.album.ResultCallback;

/**
 * The album and chapter API the album screens use.
 */
public interface AlbumService {
    /**
     * The chapter must not be null; finishTimes is passed along as given, as in saveAlbum.
     */
    void submitChapterAudio(@NonNull LocalChapter localChapter, long finishTimes, ResultCallback<String> resultCallback);

    void publishChapterAudio(@NonNull LocalChapter localChapter, ResultCallback<String> resultCallback);

    /**
     * The target album is passed separately from the chapter, so the chapter's own fields do not
     * choose the album.
     */
    void addChapter(long albumId, @NonNull LocalChapter localChapter, ResultCallback<String> resultCallback);

    void updateChapter(long albumId, long chapterId, @NonNull LocalChapter localChapter, ResultCallback<String> resultCallback);

    /**
     * Unlike updateChapter, the callback here is marked nullable, so implementations must cope
     * with no listener.
     */
    void updateChapterInfo(long albumId, long chapterId, @NonNull LocalChapter localChapter, @Nullable ResultCallback<String> resultCallback);

    void getAlbum(long albumId, @NonNull ResultCallback<MyAlbum> resultCallback);

    void getChapter(long chapterId, @NonNull ResultCallback<ChapterBean> resultCallback);

    /**
     * The callback may be null, so a delete can be sent without waiting for its result.
     */
    void deleteChapter(long chapterId, String reason, @Nullable ResultCallback<String> resultCallback);

    void saveLocalAlbum(@NonNull LocalAlbum localAlbum, ResultCallback<String> resultCallback);

    void deleteAlbum(long albumId, ResultCallback<String> resultCallback);

    void saveAlbum(MyAlbum myAlbum, long finishTimes, ResultCallback<String> resultCallback);

    void updateAlbum(MyAlbum myAlbum, ResultCallback<String> resultCallback);

    /**
     * The callback is required, since the classify list is only delivered through it.
     */
    void getClassifies(@NonNull ResultCallback<List<AlbumClassify>> resultCallback);

    /** First page of the albums with this status. */
    void loadSections(String status, ResultCallback<MyAlbumSection> resultCallback);

    /** Next page of the albums with this status. */
    void refreshSections(String status, ResultCallback<MyAlbumSection> resultCallback);
}
