/*
 * Loads album sections for one section id through an AlbumService and pushes the outcome to a
 * View2. refresh and loadMore take the same path: show loading, call the service, then show the
 * list when the result has data. An empty or null result shows a message, and a failure shows a
 * fixed network error.
 */
package com.mironor.album.albummgr.myalbum;

import androidx.annotation.NonNull;

import app.album.ResultCallback;
import app.album.remote.AlbumService;
import app.album.remote.AlbumServiceImpl;

import com.mironor.album.albummgr.data.pojo.MyAlbumSection;

public class MyAlbumPresenter implements MyAlbumContract.Presenter {
    @NonNull
    public final MyAlbumContract.View2 view;

    @NonNull
    public final AlbumService repository;

    @NonNull
    public final String sectionId;

    /**
     * Builds its own AlbumServiceImpl; the other constructor accepts any AlbumService.
     */
    public MyAlbumPresenter(@NonNull MyAlbumContract.View2 view, @NonNull String sectionId) {
        this.repository = new AlbumServiceImpl();
        this.view = view;
        this.sectionId = sectionId;
    }

    public MyAlbumPresenter(@NonNull AlbumService repository, @NonNull MyAlbumContract.View2 view, String sectionId) {
        this.repository = repository;
        this.view = view;
        this.sectionId = sectionId;
    }

    @Override
    public void release() {

    }

    @Override
    public void loadMore() {
        view.showLoading();
        // Paging calls refreshSections while refresh calls loadSections; an empty page shows the
        // no-more-content message without calling showAlbums.
        repository.refreshSections(sectionId, new ResultCallback<MyAlbumSection>() {
            @Override
            public void onSuc(MyAlbumSection result) {
                if (result != null && result.dataList != null && !result.dataList.isEmpty()) {
                    view.showAlbums(result.dataList);
                } else {
                    view.showMessage("没有更多内容了");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure code and message are ignored; the view always gets the same network
                // text.
                view.showError("网络不可用，请检查网络设置");
            }
        });
    }

    @Override
    public void refresh() {
        view.showLoading();

        repository.loadSections(sectionId, new ResultCallback<MyAlbumSection>() {
            @Override
            public void onSuc(MyAlbumSection result) {
                if (result != null && result.dataList != null && !result.dataList.isEmpty()) {
                    view.showAlbums(result.dataList);
                } else {
                    // An empty or null first load shows an empty message instead of the list.
                    view.showMessage("");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                view.showError("网络不可用，请检查网络设置");
            }
        });
    }



}
