package com.norravan.mod.fragment;

import android.os.Bundle;
import android.view.View;

import com.norravan.mod.widget.BaseFragment;

/**
 * A page whose data loads once, the first time it is resumed with its view while visible to the
 * user (a tab of a pager loads when first shown), so subclasses finish onViewCreated first.
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private boolean viewCreated;
    private boolean loaded;

    public abstract void lazyLoadData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    private void tryLazyLoad() {
        if (!loaded && viewCreated && isResumed() && getUserVisibleHint()) {
            loaded = true;
            lazyLoadData();
        }
    }
}
