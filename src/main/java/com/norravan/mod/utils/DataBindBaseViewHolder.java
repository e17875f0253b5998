/*
 * An adapter view holder that also creates the data binding for its item view once in the
 * constructor and keeps it in a final field.
 */
package com.norravan.mod.utils;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseViewHolder;

public class DataBindBaseViewHolder extends BaseViewHolder {

    public final ViewDataBinding binding;

    public DataBindBaseViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
