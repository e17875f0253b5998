package com.norravan.mod.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Vertical linear layout manager of the app's lists. */
public class KwRecyclerLinearLayoutManager extends LinearLayoutManager {
    public KwRecyclerLinearLayoutManager(Context context) {
        super(context);
    }
}
