/*
 * Gson maps the overview into two AlbumBean totals, one for today and one for yesterday. It also
 * carries a refresh time string, a fake flag and a link, all read-only.
 */
package com.lordaren.minemodule.model;

/**
 * Overview of the mine page (/api/v1/datacenter/overview): today's and yesterday's totals.
 */
public class MineTotalDataBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Either day may be null if the reply omits it.
         */
        private AlbumBean today;
        private AlbumBean yesterday;
        private String refreshTime;
        private boolean fake;
        private String moreUrl;

        public AlbumBean getToday() {
            return today;
        }

        public AlbumBean getYesterday() {
            return yesterday;
        }

        public String getRefreshTime() {
            return refreshTime;
        }

        public boolean isFake() {
            return fake;
        }

        public String getMoreUrl() {
            return moreUrl;
        }
    }
}
