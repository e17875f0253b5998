/*
 * Builds a tabbed page in one pass of onCreateView: it inflates the subclass layout, hands the
 * title bar to initTitleBar, places the optional header and indicator views into their containers,
 * then attaches the tab adapter to the pager. BaseTabAdapter turns an ordered map of labels to
 * pages into two parallel lists, so tab order follows the map's insertion order. The tab strip is
 * bound only when the indicator field has been set before the adapter step, for example inside
 * createIndicatorView.
 */
package com.norravan.mod.fragment.commtab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mironor.album.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.pager.LabelHolder;

/**
 * A page with a title bar, a header, a tab strip and one child page per tab. The layout holds
 * in_title, header_container, indicator_container and view_pager.
 */
public abstract class SimpleParallaxTabFragment extends BaseFragment {
    /**
     * Set in onCreateView, together with viewPager; both stay null until the view has been
     * created.
     */
    public BaseTabAdapter<?> tabAdapter;
    public ViewPager viewPager;
    /**
     * Not assigned in this class; a subclass has to set it before onCreateView reaches the adapter
     * step, or no titles are bound to the pager.
     */
    public KwIndicator indicator;

    public abstract int getLayoutId();

    public abstract BaseTabAdapter<?> createTabAdapter();

    public void initTitleBar(KwTitleBar titleBar) {
    }

    public View createHeaderView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToRoot) {
        return null;
    }

    public View createIndicatorView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToRoot) {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initTitleBar(root.findViewById(R.id.in_title));
        ViewGroup header = root.findViewById(R.id.header_container);
        View headerView = createHeaderView(inflater, header, false);
        if (headerView != null) {
            header.addView(headerView);
        }
        ViewGroup indicatorContainer = root.findViewById(R.id.indicator_container);
        View indicatorView = createIndicatorView(inflater, indicatorContainer, false);
        // The parent check skips a view that already sits in a parent, since adding such a view
        // again would throw.
        if (indicatorView != null && indicatorView.getParent() == null) {
            indicatorContainer.addView(indicatorView);
        }
        viewPager = root.findViewById(R.id.view_pager);
        tabAdapter = createTabAdapter();
        viewPager.setAdapter(tabAdapter);
        if (indicator != null) {
            SimpleContainer titles = new SimpleContainer(getContext());
            // Copies the titles as they are now, so the strip shows the tab set the adapter was
            // built with.
            titles.titleList = new ArrayList<>(tabAdapter.titles);
            indicator.setContainer(titles);
            indicator.bindViewPager(viewPager);
        }
        return root;
    }

    /** The tab pages, titled by their labels. */
    public static class BaseTabAdapter<T> extends FragmentPagerAdapter {
        public final List<CharSequence> titles = new ArrayList<>();
        private final List<Fragment> fragments = new ArrayList<>();

        public BaseTabAdapter(FragmentManager fm, LinkedHashMap<LabelHolder, Fragment> pages) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager call setUserVisibleHint on its pages,
            // which is what LazyLoadFragment uses to load a tab when it is first shown.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
            // Index i of titles and fragments always describes the same tab: a map with entries A
            // then B gives tab 0 = A and tab 1 = B.
            for (Map.Entry<LabelHolder, Fragment> page : pages.entrySet()) {
                titles.add(page.getKey().text);
                fragments.add(page.getValue());
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
