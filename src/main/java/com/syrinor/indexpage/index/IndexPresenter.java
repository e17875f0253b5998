/*
 * Loads nav items from the data source and passes them to the view. Both refresh and the callback
 * check isDetached, so a presenter with a null source or view does nothing, and a null result is
 * dropped.
 */
package com.syrinor.indexpage.index;

import java.util.List;

import app.home.feed.HomeItem;

public class IndexPresenter implements IndexContract.Presenter {
    public IndexContract.DataSource dataSource;
    public IndexContract.View2 view;

    public IndexPresenter(IndexContract.DataSource dataSource,
                          IndexContract.View2 view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void refresh() {
        if (isDetached()) {
            return;
        }
        dataSource.loadNavs(new IndexContract.Callback2<List<HomeItem>>() {

            @Override
            public void onResult(List<HomeItem> data) {
                if (data != null && !isDetached()) {
                    view.showNavs(data);
                }
            }
        });
    }

    public final boolean isDetached() {
        return dataSource == null || view == null;
    }
}
