/*
 * Hosts the my-album screen as a parallax tab page with three child list pages.
 * MyAlbumChildFragment builds each page from a tag type and a category id, and that id comes from
 * the report context given to newInstance. onViewCreated keeps every tab alive for a logged-in
 * user, or else closes the screen with a toast. The title bar gets a back action and a
 * create-album button that opens the publish screen with a channel-tagged context. An empty header
 * view and a custom indicator fill the parallax layout.
 */
package com.mironor.album.albummgr.myalbum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norravan.mod.fragment.commtab.SimpleParallaxTabFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;

import app.album.AlbumNavigator;
import app.player.PlayerFacade;
import app.toast.ToastUtils;
import app.ui.DensityUtils;
import app.ui.pager.LabelHolder;

import report.ChannelHelper;
import report.ReportContext;

import event.EventBus;

import java.util.LinkedHashMap;

/**
 * 我的专辑主页面
 */
public class MyAlbumFragment extends SimpleParallaxTabFragment {

    /**
     * Report context that both the category id and the publish context are derived from; it stays
     * null unless newInstance or another caller sets it.
     */
    public ReportContext albumParam;

    public static MyAlbumFragment newInstance(ReportContext albumParam) {
        MyAlbumFragment fragment = new MyAlbumFragment();
        fragment.albumParam = albumParam;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_album;
    }

    @Override
    public BaseTabAdapter<?> createTabAdapter() {
        // LinkedHashMap keeps insertion order, so the adapter receives the tabs in the order of
        // the addTab calls, each with an empty label and its own tag type.
        LinkedHashMap<LabelHolder, Fragment> fragments = new LinkedHashMap<>();
        addTab("", "", fragments);
        addTab("", "10", fragments);
        addTab("", "2", fragments);
        return new BaseTabAdapter<>(getChildFragmentManager(), fragments);
    }

    /**
     * Maps a new label to a fresh child list page for tagType and this screen's category id;
     * getCategoryId reads albumParam, so that must be set before tabs are built.
     */
    public final void addTab(String name, String tagType, @NonNull LinkedHashMap<LabelHolder, Fragment> fragments) {
        LabelHolder holder = new LabelHolder();
        holder.text = name;
        fragments.put(holder, MyAlbumChildFragment.newInstance(tagType,getCategoryId()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerFacade.getInstance().setPageId(view, "myalbum");

        // For a logged-in user with a view in place, the offscreen limit equals the tab count,
        // three here, so every child page stays created while swiping instead of being rebuilt.
        if (PlayerFacade.getInstance().isLoggedIn() && getView()!=null) {
            int offscreenPageLimit = tabAdapter.getCount();
            viewPager.setOffscreenPageLimit(offscreenPageLimit);
        } else {
            // Otherwise closing and the toast are posted through the event bus as a task rather
            // than run inline during view creation.
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    close();
                    ToastUtils.postTextToast("");
                }
            });
        }
    }


    @Override
    public void initTitleBar(KwTitleBar titleBar) {
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                // Tags the back view with a reporting element id, then closes the page.
                PlayerFacade.getInstance().setElementId(titleBar.getBackView(), "return");
                close();
            }
        });

        titleBar.setMainTitle("");
        View rightCreateAlbum = View.inflate(titleBar.getContext(), R.layout.album_my_album_title_right_layout, null);
        // Fixed button size of 85 by 27 dp, converted to pixels for the current screen density.
        rightCreateAlbum.setLayoutParams(new ViewGroup.LayoutParams(
                DensityUtils.dpToPx(85.0F), DensityUtils.dpToPx(27.0F)));
        titleBar.setRightView(rightCreateAlbum);
        // The listener is set on the right container rather than the inflated view, and the
        // collector's before and after calls bracket the tagging and navigation.
        titleBar.getRightContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                PlayerFacade.getInstance().setElementId(titleBar.getRightContainer(), "albumcreate");
                //启动专辑发布UI
                AlbumNavigator.openPublishAlbum(getAlbumModel());

                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public View createHeaderView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToRoot) {
        View view = new View(getContext());
        // Width 1 and height 0 give the parallax layout a header that takes no visible space.
        view.setLayoutParams(new ViewGroup.LayoutParams(1, 0));
        return view;
    }

    @Override
    public View createIndicatorView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.layout_my_album_indicator, parent, attachToRoot);
        // Stores the indicator in the inherited field; if the layout lacks this id the field
        // becomes null, and a view of another type makes the cast throw.
        indicator = (KwIndicator) view.findViewById(R.id.indicator);
        return view;
    }

    /**
     * 获取类目id
     */
    public final String getCategoryId() {
        // Appending an empty string turns the lib path into text; a null reference would become
        // the text null.
        return ChannelHelper.forContext(albumParam).getLibPath() + "";
    }

    public final ReportContext getAlbumModel() {
        // Report context derived from albumParam with channel arguments, handed to the
        // publish-album screen.
        return ChannelHelper.withChannel(albumParam, "", 0);
    }

}
