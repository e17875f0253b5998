/*
 * Defines the presenter and view sides of the album list: the presenter loads, pages and releases,
 * while the view renders albums, loading state, errors, messages and operation results.
 */
package com.mironor.album.albummgr.myalbum;

import com.mironor.album.albummgr.data.pojo.MyAlbum;

import java.util.List;

/**
 * MyAlbum presenter contract
 */
public interface MyAlbumContract {

    interface Presenter {

        void release();

        void loadMore();

        void refresh();
    }


    interface View2 {

        void showResult(boolean success, String msg, long id);

        void showAlbums(List<MyAlbum> albumList);

        void showError(String msg);

        void showLoading();

        void showMessage(String msg);

    }
}
