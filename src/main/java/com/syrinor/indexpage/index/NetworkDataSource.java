/*
 * Fetches the nav list over HTTP and turns the response into items using the page's ReportContext.
 * The request is enqueued, and its response handler parses the body of an OK response or passes
 * null for any other response, which IndexPresenter ignores. Loading extras does nothing.
 */
package com.syrinor.indexpage.index;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import app.home.feed.HomeDataParser;
import app.home.feed.HomeItem;

import cards.ExtraData;

import java.util.List;

import report.ReportContext;

public class NetworkDataSource implements IndexContract.DataSource {
    public ReportContext pageInfo;

    public NetworkDataSource(ReportContext pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void loadExtras(IndexContract.Callback2<ExtraData> callback) {

    }

    @Override
    public void loadNavs(IndexContract.Callback2<List<HomeItem>> callback) {
        String url = "http://product-api.example/api/v1/product/page/navs";
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(url), httpResponse -> handleResponse(callback, httpResponse));
    }

    private void handleResponse(IndexContract.Callback2 callback, HttpResponse httpResponse) {

        if (httpResponse.isHttpOk()) {
            // The body text and pageInfo go to HomeDataParser, and whatever list it returns is
            // passed on unchanged.
            List<HomeItem> list = HomeDataParser.parseItems(httpResponse.getBodyText(), pageInfo);
            if (callback != null) {
                callback.onResult(list);
            }

        } else {
            if (callback != null) {
                // A non-OK response reports null rather than an empty list.
                callback.onResult(null);
            }
        }
    }
}
