/*
 * Drives the album publish screen. Each action checks the destroyed flag, shows loading on the
 * view and calls the AlbumService. Each callback checks the flag again before it touches the view,
 * so results that arrive after destroy() are dropped. A successful create or save response is
 * parsed into a MyAlbum, turned into a BookBean and broadcast to BookListener observers over
 * EventBus. editAlbum and setAlbumProgress both go through updateAlbum, which picks the service
 * call from the album id.
 */
package com.mironor.album.albummgr.publishalbum;

import androidx.annotation.NonNull;

import com.norravan.mod.bean.BookBean;
import com.mironor.album.albummgr.data.pojo.AlbumClassify;
import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.data.pojo.MyAlbum;

import java.util.List;

import org.json.JSONObject;

import app.account.UserInfoSource;
import app.album.ResultCallback;
import remote.AlbumMapper;
import app.album.remote.AlbumService;
import app.album.remote.AlbumServiceImpl;
import app.book.listener.BookListener;
import event.EventBus;
import app.player.PlayerFacade;

public class PublishAlbumPresenter implements PublishContract.PublishPresenter {
    public final PublishContract.PublishView view;
    /**
     * Created once per presenter, and every network call in this class goes through it.
     */
    public final AlbumService albumRepository = new AlbumServiceImpl();
    /**
     * Set only by destroy() and never reset; every entry point and every callback returns early
     * once it is true.
     */
    public boolean destroyed;

    public PublishAlbumPresenter(@NonNull PublishContract.PublishView view) {
        this.view = view;
        this.destroyed = false;
    }

    @Override
    public void publishAlbum(@NonNull LocalAlbum album) {
        if (destroyed) {
            return;
        }
        int userType = PlayerFacade.getInstance().getAccountType();
        // Only account type 2 may save. Any other type is passed to showRealNameDialog, no request
        // is sent and loading is never shown.
        if (userType != 2) {
            view.showRealNameDialog(userType);
            return;
        }
        view.showLoading(true);
        albumRepository.saveLocalAlbum(album, new ResultCallback<String>() {
            @Override
            public void onSuc(final String data) {
                if (destroyed) {
                    return;
                }
                // Loading is hidden and the success message shown before parsing, so the user sees
                // success even if the response body cannot be parsed; in that case no BookListener
                // event is sent.
                view.showLoading(false);
                view.onAlbumCreated("专辑创建成功");
                final BookBean bean;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    MyAlbum pubAlbum = AlbumMapper.fromJson(dataObj);
                    // When the response has no anchor, one is built from the logged-in user's uid,
                    // nickname and avatar, so the broadcast BookBean carries owner data.
                    if (pubAlbum.anchor == null) {
                        pubAlbum.anchor = new MyAlbum.Anchor();
                        pubAlbum.anchor.anchorId = PlayerFacade.getInstance().getLoginUid();
                        pubAlbum.anchor.anchorName = PlayerFacade.getInstance().getNickname();
                        pubAlbum.anchor.cover = PlayerFacade.getInstance().getAvatarUrl();
                    }
                    bean = AlbumMapper.toBookBean(pubAlbum);
                    if (bean == null) {
                        return;
                    }
                } catch (Exception ignored) {
                    // Malformed JSON or an exception in the mapper ends the callback without any
                    // event.
                    return;
                }
                EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
                    @Override
                    public void call() {
                        ob.onBookUpdated(bean);
                    }
                });
            }

            @Override
            public void onFail(final int retCode, final String error) {
                if (destroyed) {
                    return;
                }
                // For retCode 3021 loading stays visible until the login listener answers. On
                // success it shows the real-name dialog with the fresh auth status; on failure it
                // shows the original save error.
                if (retCode == 3021) {
                    PlayerFacade.getInstance().registerLoginListener(new UserInfoSource.Callback2<UserInfoSource.UserInfo>() {
                        @Override
                        public void onSuc(UserInfoSource.UserInfo userInfo) {
                            if (destroyed) {
                                return;
                            }
                            view.showLoading(false);
                            view.showRealNameDialog(userInfo.getAuthStatus());
                        }

                        @Override
                        public void onFail(int i, String s) {
                            if (destroyed) {
                                return;
                            }
                            view.showLoading(false);
                            view.showToast(error);
                        }
                    });
                } else {
                    view.showLoading(false);
                    view.showToast(error);
                }
                // Sent on every failure, including the 3021 branch, at once rather than after the
                // login listener answers, so observers reload their lists.
                EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
                    @Override
                    public void call() {
                        ob.onListRefresh();
                    }
                });
            }
        });
    }

    @Override
    public void deleteAlbum(long albumId) {
        if (destroyed) {
            return;
        }
        view.showLoading(true);
        // Only fetches the album by id: success hands it to onAlbumPublished and failure calls
        // onPublishStart, and neither path hides the loading shown above.
        albumRepository.getAlbum(albumId, new ResultCallback<MyAlbum>() {
            @Override
            public void onSuc(MyAlbum myAlbum) {
                if (destroyed) {
                    return;
                }
                view.onAlbumPublished(myAlbum);
            }

            @Override
            public void onFail(int retCode, String error) {
                if (destroyed) {
                    return;
                }
                view.onPublishStart();
            }
        });
    }


    /**
     * Shared by editAlbum and setAlbumProgress. A positive albumId selects saveAlbum with that id,
     * while zero or a negative id selects updateAlbum with the album alone. For example, editAlbum
     * passes 0 and so always uses updateAlbum, while setAlbumProgress(album, 42) uses
     * saveAlbum(album, 42, ...).
     */
    public final void updateAlbum(@NonNull final MyAlbum myAlbum, long albumId) {
        if (destroyed) {
            return;
        }
        view.showLoading(true);
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuc(final String data) {
                if (destroyed) {
                    return;
                }
                view.showLoading(false);
                view.onPublishFinished("修改成功");
                final BookBean bean;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    MyAlbum pubAlbum = AlbumMapper.fromJson(dataObj);
                    if (pubAlbum.anchor == null) {
                        // A missing anchor falls back to the one on the album that was sent, not
                        // to the logged-in user as in publishAlbum.
                        pubAlbum.anchor = myAlbum.anchor;
                    }
                    bean = AlbumMapper.toBookBean(pubAlbum);
                    if (bean == null) {
                        return;
                    }
                } catch (Exception ignored) {
                    return;
                }
                // Observers get onBookPublished here, where publishAlbum sends onBookUpdated.
                EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
                    @Override
                    public void call() {
                        ob.onBookPublished(bean);
                    }
                });
            }

            @Override
            public void onFail(int retCode, final String error) {
                if (destroyed) {
                    return;
                }
                view.showLoading(false);
                view.showToast(error);
            }
        };
        if (albumId > 0) {
            albumRepository.saveAlbum(myAlbum, albumId, callback);
        } else {
            albumRepository.updateAlbum(myAlbum, callback);
        }
    }

    @Override
    public void editAlbum(@NonNull final MyAlbum myAlbum) {
        updateAlbum(myAlbum, 0);
    }

    /**
     * Requests already in flight still complete, but their callbacks see the flag and leave the
     * view untouched.
     */
    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public void setAlbumProgress(@NonNull final MyAlbum myAlbum, long albumId) {
        updateAlbum(myAlbum, albumId);
    }

    @Override
    public void chooseClassify() {
        if (destroyed) {
            return;
        }
        view.showLoading(true);
        albumRepository.getClassifies(new ResultCallback<List<AlbumClassify>>() {
            @Override
            public void onSuc(final List<AlbumClassify> data) {
                if (destroyed) {
                    return;
                }
                view.showLoading(false);
                view.onClassifyLoaded(data);
            }

            @Override
            public void onFail(int retCode, final String error) {
                if (destroyed) {
                    return;
                }
                view.showLoading(false);
                // Every failure is reported as a network error, whatever the retCode, and the
                // error text is not shown.
                view.onNetworkError();
            }
        });
    }
}
