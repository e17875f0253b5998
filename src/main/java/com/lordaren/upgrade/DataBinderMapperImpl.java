/*
 * Resolves bindings for the upgrade module's single layout. getDataBinder checks the layout id and
 * then the root's tag before building UpgradeDialogLayoutBindingImpl. getLayoutId maps that tag
 * back to the layout. convertBrIdToString names variable ids from InnerBrLookup, and
 * collectDependencies adds the base adapters mapper.
 */
package com.lordaren.upgrade;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordaren.upgrade.databinding.UpgradeDialogLayoutBindingImpl;

import java.util.ArrayList;
import java.util.List;

/** The upgrade module's data-binding mapper (what the data-binding compiler generates): one layout. */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The tag that the root of upgrade_dialog_layout must carry for getDataBinder to accept it.
     */
    static final String TAG = "layout/upgrade_dialog_layout_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Returning null for any other layout id lets other mappers handle that layout.
        if (layoutId != R.layout.upgrade_dialog_layout) {
            return null;
        }
        Object tag = view.getTag();
        // A root without a tag was not inflated as a data-binding layout, so no binding can be
        // built for it.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (TAG.equals(tag)) {
            return new UpgradeDialogLayoutBindingImpl(component, view);
        }
        // The tag is present but differs from TAG, so the view does not match this layout's
        // binding.
        throw new IllegalArgumentException("The tag for upgrade_dialog_layout is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here is bound from several root views, so this form always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown tag maps to 0, which is not a layout id.
        return TAG.equals(tag) ? R.layout.upgrade_dialog_layout : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id missing from sKeys yields null, because SparseArray.get returns null for absent
        // keys.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        // Adds the base adapters mapper as a dependency so that its bindings are resolved along
        // with this module's.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(3);

        static {
            sKeys.put(upgrade.BR._all, "_all");
            sKeys.put(upgrade.BR.dialogInfo, "dialogInfo");
            sKeys.put(upgrade.BR.viewModel, "viewModel");
        }
    }
}
