/*
 * Contract between the album detail tab view and its presenter: the view reports readiness and its
 * report context and accepts a state holder, while AlbumDetailTabPresenter implements the actions.
 */
package com.mironor.album.detail.tab;

import albumdata.AlbumInfo;

import detail.AlbumStateHolder;

import report.ReportContext;

public interface DetailTabContract {

    interface DetailTabView {
        /**
         * Combined by the presenter with its own base readiness check in isViewReady.
         */
        boolean isReady();
        void bindStateHolder(AlbumStateHolder stateHolder);

        ReportContext getPsrcInfo();
    }

    interface DetailTabActions {
        /**
         * 授权平台播放
         */
        void openPlatform(int platformId, long albumId, String albumName, ReportContext psrcInfo);

        /**
         * 存储本页面的专辑数据
         */
        void bindAlbumInfo(AlbumInfo albumInfo);

        /**
         * 收藏专辑
         */
        void collectAlbum(AlbumInfo albumInfo);

        void onDetach();
    }
}
