/*
 * Presenter for the album detail tab that keeps the current AlbumInfo and reacts to app-wide
 * events while its page is started. onStart registers four listener fields on the EventBus
 * singleton and onStop unregisters the same instances, so they are final fields rather than fresh
 * lambdas. Book events are either re-broadcast through BookEvents with the listener as source, or
 * applied to the fragment: a published book is mapped and loaded, a deletion closes the page.
 * Refresh events reload the fragment's data only when the page is being shown. openPlatform maps a
 * platform id to a type and routes a scheme URL through SchemeRouter.
 */
package com.mironor.album.detail.tab;

import android.net.Uri;

import androidx.annotation.NonNull;

import refreshevent.RefreshListener;

import com.norravan.mod.bean.BookBean;

import app.book.listener.BookEvents;
import app.book.listener.BookListener;
import app.book.listener.DownloadListener;

import loading.LoadingDialog;

import playevent.PlayListener;

import albumdata.AlbumInfo;

import base.BasePresenter;

import report.ReportContext;

import scheme.Result;
import scheme.SchemeRouter;

import app.uri.UriTransformer;

import app.toast.ToastUtils;

import app.album.AlbumManager;

import remote.AlbumMapper;

import bridge2.Log2;

import event.EventBus;

public class AlbumDetailTabPresenter extends BasePresenter<AlbumDetailTabFragment> implements DetailTabContract.DetailTabActions {
    public AlbumInfo albumInfo;
    public final DownloadListener eventListener = new DownloadListener() {
        @Override
        public void onDownloadProgress(int percent) {

        }

        @Override
        public void onDownloadStatus(int status) {
            // 把下载状态置为false
            if (albumInfo != null && albumInfo.downloadInfo != null) {
                // Any status report clears the flag, whatever the status value, and only when both
                // the album and its download info exist.
                albumInfo.downloadInfo.downloading = false;
            }
        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * Only onShow affects the result; fromManual is passed along but ignored by refreshIfNeeded.
     */
    public final RefreshListener refreshListener = (onShow, fromManual) -> {
        refreshIfNeeded(onShow, fromManual);
    };

    public final PlayListener playListener = new PlayListener() {
        @Override
        public void onPlayChanged() {

        }
    };

    public AlbumDetailTabPresenter(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;

    }

    /**
     * Reloads the fragment's data when the page is shown; a detached presenter (null view)
     * silently skips the reload.
     */
    private void refreshIfNeeded(boolean onShow, boolean fromManual) {
        if (onShow) {
            AlbumDetailTabFragment fragment = getView();
            if (fragment == null) {
                return;
            }
            fragment.loadData();
        }
    }

    @Override
    public boolean isViewReady() {
        // The base readiness check runs first, so getView().isReady() is only reached when it
        // passes.
        return super.isViewReady() && getView().isReady();
    }

    public final BookListener albumEventListener = new BookListener() {
        @Override
        public void onListRefresh() {
            // Re-broadcasts the refresh with this listener as source, which lets receivers tell
            // where the event came from.
            BookEvents.notifyListChanged(this);
        }

        @Override
        public void onBookPublished(@NonNull BookBean book) {
            AlbumDetailTabFragment fragment = getView();
            if (fragment != null) {
                // The BookBean is converted with AlbumMapper before the fragment sees it, so the
                // fragment only deals with AlbumInfo.
                fragment.onAlbumLoaded(AlbumMapper.toAlbumInfo(book));
            }
        }

        @Override
        public void onBookUpdated(BookBean bookBean) {
            BookEvents.notifyBookUpdated(this, bookBean);
        }

        @Override
        public void onDeleteAlbumSuc(long albumId) {
            // The loading dialog is dismissed before closing, and the page closes for any albumId
            // without comparing it to the shown album.
            LoadingDialog.dismiss();

            AlbumDetailTabFragment fragment = getView();
            if (fragment != null) fragment.close();
        }

        @Override
        public void onAlbumRenamed(long albumId, String s) {
            LoadingDialog.dismiss();
        }

        @Override
        public void onChapterInfoUpdate(long albumId, long chapterId) {
            BookEvents.notifyChapterInfoUpdate(this, albumId, chapterId);
        }

        @Override
        public void onChapterPublish(long albumId, long chapterId) {
            BookEvents.notifyChapterPublished(this, albumId, chapterId);
        }

        @Override
        public void onChapterRenamed(long albumId, long chapterId, String s) {
            BookEvents.notifyChapterRenamed(this, albumId, chapterId, s);
        }

        @Override
        public void onDeleteChapterSuc(long albumId, long chapterId) {
            BookEvents.notifyChapterDeleted(this, albumId, chapterId);
        }

        @Override
        public void onChapterTitleChanged(long albumId, long chapterId, String title) {
            // A chapter title change is reported to other listeners as a chapter rename carrying
            // the new title.
            BookEvents.notifyChapterRenamed(this, albumId, chapterId, title);
        }
    };

    @Override
    public void bindAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    @Override
    public void collectAlbum(AlbumInfo albumInfo) {
        AlbumManager.getInstance().deleteAlbum(albumInfo.getAlbumId());
    }

    @Override
    public void openPlatform(int platformId, long albumId, String albumName, ReportContext psrcInfo) {
        String platformType = null;
        // Only ids 1 to 6 assign a type; any other id leaves it null and ends in a toast instead
        // of a route.
        if (platformId == 1) {
            platformType = "QQ";
        } else if (platformId == 2) {
            platformType = "";
        } else if (platformId == 3) {
            platformType = "";
        } else if (platformId == 4) {
            platformType = "";
        } else if (platformId == 5) {
            platformType = "";
        } else if (platformId == 6) {
            platformType = "SyriNor";
        }
        if (platformType != null) {
            // Only the album name is percent-encoded; for example id 1, albumId 42 and name "a b"
            // give ...platformType=QQ&albumId=42&albumName=a%20b.
            String url = "tmpodcast://open/platform?platformType=" + platformType +"&albumId=" + albumId +"&albumName=" + Uri.encode(albumName);
            // The handler logs the mapped URI under the tag "router" and returns both the URI and
            // the routing result unchanged.
            SchemeRouter.createRequest(url).addHandler(new UriTransformer() {
                @NonNull
                @Override
                public Uri mapUri(@NonNull Uri uri) {
                    Log2.d("router", uri.toString());
                    return uri;
                }

                @NonNull
                @Override
                public Result transform(@NonNull Result result, @NonNull Uri uri) {
                    return result;
                }
            }).start();
        }
        else {
            ToastUtils.postTextToast("");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each listener is registered under its own class key; the matching unregister calls in
        // onStop must use the same key and instance.
        EventBus.getInstance().register(DownloadListener.LISTENER_CLASS, eventListener);
        EventBus.getInstance().register(RefreshListener.CLASS_KEY, refreshListener);
        EventBus.getInstance().register(PlayListener.CLASS_KEY, playListener);
        EventBus.getInstance().register(BookListener.CLASS_PROVIDER, albumEventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(DownloadListener.LISTENER_CLASS, eventListener);
        EventBus.getInstance().unregister(RefreshListener.CLASS_KEY, refreshListener);
        EventBus.getInstance().unregister(PlayListener.CLASS_KEY, playListener);
        EventBus.getInstance().unregister(BookListener.CLASS_PROVIDER, albumEventListener);
    }

    @Override
    public void onDetach() {

    }

}
