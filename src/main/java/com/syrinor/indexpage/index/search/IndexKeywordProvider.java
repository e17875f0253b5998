package com.syrinor.indexpage.index.search;

import com.syrinor.indexpage.index.IndexPageAdapter;

import java.util.Collections;
import java.util.List;

import app.home.feed.HomeItem;

/**
 * The search words of each home channel, as the server sent them with the channel tabs.
 */
public class IndexKeywordProvider {
    private final IndexPageAdapter adapter;

    public IndexKeywordProvider(IndexPageAdapter adapter) {
        this.adapter = adapter;
    }

    public List<String> getKeywords(int position) {
        List<HomeItem> items = adapter.items;
        if (items == null || position < 0 || position >= items.size() || items.get(position).searchWords == null) {
            return Collections.emptyList();
        }
        return items.get(position).searchWords;
    }
}
