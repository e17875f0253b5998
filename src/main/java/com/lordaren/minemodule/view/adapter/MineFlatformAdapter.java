/*
 * Multi-type adapter for PlatformInfo rows. Each item reports its own view type, and the single
 * registered CredentialProvider draws the rows of the type it handles.
 */
package com.lordaren.minemodule.view.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.lordaren.minemodule.model.PlatformInfo;

import provider.CredentialProvider;

import java.util.List;

public class MineFlatformAdapter extends MultipleItemRvAdapter<PlatformInfo, BaseViewHolder> {

    public MineFlatformAdapter(@Nullable List<PlatformInfo> data) {
        super(data);
        // finishInitialize runs after the data is set so that registerItemProvider is called
        // before any row is bound.
        finishInitialize();
    }

    // registers the item provider for platform items
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new CredentialProvider());
    }

    @Override
    public int getViewType(PlatformInfo permission) {
        return permission.getItemType();
    }
}
