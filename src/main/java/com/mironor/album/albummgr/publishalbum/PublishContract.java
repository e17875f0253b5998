/*
 * Declares both sides of the publish screen: PublishPresenter lists what a view asks for (classify
 * choice, publishing, editing, deleting, progress and teardown), and PublishView lists what comes
 * back (classify lists, loading state, toasts and real-name prompts). PublishAlbumFragment
 * implements PublishView.
 */
package com.mironor.album.albummgr.publishalbum;

import androidx.annotation.NonNull;

import com.mironor.album.albummgr.data.pojo.AlbumClassify;
import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.data.pojo.MyAlbum;

import java.util.List;

public class PublishContract {
    public interface PublishPresenter {
        void chooseClassify();
        void deleteAlbum(long albumId);
        void publishAlbum(@NonNull LocalAlbum albumInfo);
        void editAlbum(@NonNull MyAlbum albumInfo);
        void setAlbumProgress(@NonNull MyAlbum album, long progress);
        void destroy();
    }

    public interface PublishView {
        void onNetworkError();
        void onPublishStart();
        void onAlbumCreated(String message);
        void onAlbumPublished(MyAlbum newAlbum);
        void showToast(String text);

        /** The album was saved; the screen may close. */
        default void onPublishFinished(String message) {
            // By default this only calls showToast, and PublishAlbumFragment does not override it,
            // so nothing closes there through this path.
            showToast(message);
        }

        void showLoading(boolean show);
        void onClassifyLoaded(List<AlbumClassify> classifies);

        void showRealNameDialog(int code);
    }
}
