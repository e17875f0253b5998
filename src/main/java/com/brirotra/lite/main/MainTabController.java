/*
 * Glue between the activity and MainTabProvider. bind stores the host and creates the provider,
 * and getTabs forwards to it, returning null until bind has run.
 */
package com.brirotra.lite.main;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import java.util.List;

import tab.TabItem;

/**
 * 承担 Tab 列表的获取，是 MainActivity 与 MainTabProvider 的粘合层。
 */
public class MainTabController implements MainTabs.TabBinder {

    public MainTabs.TabProvider provider;

    public MainTabs.TabHost host;

    @Override
    public List<Pair<TabItem, Fragment>> getTabs() {
        return this.provider == null ? null : this.provider.getTabs();
    }

    @Override
    public void bind(MainTabs.TabHost host) {
        this.host = host;
        this.provider = new MainTabProvider();
    }
}
