/*
 * Contract for the index page: the presenter asks a DataSource for nav items, the answer arrives
 * through Callback2, and non-null results go to View2.
 */
package com.syrinor.indexpage.index;

import app.home.feed.HomeItem;

import cards.ExtraData;

import java.util.List;

public interface IndexContract {

    interface DataSource {
        void loadExtras(Callback2<ExtraData> callback);

        void loadNavs(Callback2<List<HomeItem>> callback);
    }

    interface Presenter {
        void refresh();
    }

    interface View2 {
        void showNavs(List<HomeItem> data);
    }

    interface Callback2<T> {
        void onResult(T data);
    }
}
