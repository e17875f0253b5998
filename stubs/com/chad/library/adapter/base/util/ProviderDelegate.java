/*
 * Keeps one provider per view type; registering another for a taken type is ignored.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 ProviderDelegate: the providers by view type.
 */
public class ProviderDelegate {
    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider is null");
        }
        int viewType = provider.viewType();
        if (mItemProviders.get(viewType) == null) {
            mItemProviders.put(viewType, provider);
        }
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
