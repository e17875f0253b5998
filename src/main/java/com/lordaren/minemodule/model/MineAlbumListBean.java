/*
 * Gson maps the reply into a list of AlbumBean rows plus flags and a link. Only list and more have
 * setters, so callers can replace those two after parsing.
 */
package com.lordaren.minemodule.model;

import java.util.List;

/**
 * Album data list of the mine page (/api/v1/datacenter/album/list).
 */
public class MineAlbumListBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<AlbumBean> list;
        /**
         * Server-sent flag; isMore reads it and setMore can override it.
         */
        private boolean more;
        private boolean fake;
        private String moreAlbumUrl;

        public List<AlbumBean> getList() {
            return list;
        }

        public void setList(List<AlbumBean> list) {
            this.list = list;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public boolean isFake() {
            return fake;
        }

        public String getMoreAlbumUrl() {
            return moreAlbumUrl;
        }
    }
}
