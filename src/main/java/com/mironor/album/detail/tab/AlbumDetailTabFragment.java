/*
 * Builds the album detail page: a header with cover, title, anchor and description, a sticky tab
 * indicator, and a ViewPager of three program lists. It also handles the menu, share and
 * sync-platform dialogs. onCreate reads the album id from the arguments into albumInfo and starts
 * the presenter. The create*View and onRootViewCreated overrides look up the views that
 * bindAlbumInfo writes to, so they must run before any binding. Album data arrives through two
 * paths, the parser path (onDataParsed) and the presenter path (onAlbumLoaded). Both funnel into
 * bindAlbumInfo. albumInfo is one shared instance, handed to the presenter, parser, tabs and
 * description page, and is updated in place.
 */
package com.mironor.album.detail.tab;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.album.AlbumNavigator;
import app.image.ImageLoader;
import app.player.PlayerFacade;
import app.player.ReportIds;
import app.support.AppHolder;
import app.toast.ToastUtils;
import app.ui.DensityUtils;
import app.ui.StatusBarUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.share.ShareInfo;
import com.norravan.mod.share.ShareMenu;
import com.norravan.mod.share.ShareUtil;
import com.norravan.mod.widget.MenuBottomDialog;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.norravan.mod.widget.indicator.ui.anchor.AnchorCommonContainer;
import com.norravan.mod.widget.pile.KwPileView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;
import com.mironor.album.detail.program.ProgramFragment;
import com.mironor.album.detail.widget.AlbumSharePlatDialog;
import com.mironor.album.detail.widget.DetailExpandableTextView;

import loading.LoadingDialog;

import navigation.AppNavigator;

import albumdata.AlbumInfo;

import dataparser.DataParser;

import http.HttpRequest;

import detail.AlbumDetailPresenter;
import detail.AlbumStateHolder;

import imageloader.ImageLoadOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import report.ChannelHelper;
import report.ReportContext;

import scheme.SchemeRouter;

/**
 * 专辑详情fragment
 */
public class AlbumDetailTabFragment extends DetailPageBaseFragment<AlbumInfo>
        implements View.OnClickListener, DetailTabContract.DetailTabView {

    /**
     * Key under which newInstance stores the album id in the argument bundle.
     */
    public static final String ARG_ALBUM_ID = "tag_album_detail_info";

    /**
     * Final and shared: presenter, parser, tab fragments and the description page all receive this
     * same object. onAlbumLoaded copies new data into it rather than replacing it.
     */
    public final AlbumInfo albumInfo = new AlbumInfo();

    public AlbumDetailTabPresenter pageController;

    public DetailPagerAdapter pagerAdapter;

    public TextView uploadView;
    public TextView uploadPlusView;

    public View shareView;
    public ImageView nameArrow;

    public View indicatorView;
    public KwIndicator tabIndicator;
    public ViewPager viewPager;

    public SimpleDraweeView coverView;
    public KwPileView headIconView;
    public TextView userNameView;

    public TextView titleView2;

    public boolean titleSet;
    /**
     * Set on the first setReportTitle call, so the channel labels are added to psrcInfo only once.
     */
    public boolean titleFixed;

    public View placeholderView;

    public DetailExpandableTextView descriptionView;
    public View syncInfoContainer;

    /**
     * Tab index passed to setCurrentItem in createContentView. onCreate resets it to 0 when
     * arguments exist.
     */
    public int selectedTab;
    public ImageLoadOptions imageOptions;

    /**
     * Stored by bindStateHolder. PageChangeListener acts only once this is non-null.
     */
    public AlbumStateHolder pageState;

    public MenuBottomDialog<Object> moreMenuDialog;
    public AlbumSharePlatDialog sharePlatDialog;
    public AlbumSharePlatDialog.ShareDialogInfo sharePlatData;

    /**
     * Set to true in bindAlbumInfo when any share item has a non-zero platId. It drives the share
     * icon's visibility, and whether tapping share shares or shows a toast.
     */
    public boolean hasSyncInfo;
    public ShareMenu shareMenu;
    /**
     * Cached after a share-URL fetch that returns a non-empty URL, so later share taps skip the
     * request.
     */
    public ShareInfo.ShareData shareData;

    /**
     * The id is stored as a serializable Long; onCreate reads it back with getLong. The report
     * context is stored under "key_psrc_info".
     */
    public static AlbumDetailTabFragment newInstance(long albumId, final ReportContext reportInfo) {
        AlbumDetailTabFragment fragment = new AlbumDetailTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ALBUM_ID, albumId);
        args.putSerializable("key_psrc_info", reportInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 if the key is missing.
            albumInfo.setAlbumId(bundle.getLong(ARG_ALBUM_ID, 0));
            albumInfo.setType(1);

            selectedTab = 0;
        }
        imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(12.0F))
                .setErrorRes(R.drawable.icon_default_album)
                .setPlaceholderRes(R.drawable.icon_default_album)
                .build();
        // The presenter is created, attached and started here. onDestroy stops and detaches it,
        // which pairs its lifecycle with this fragment.
        pageController = new AlbumDetailTabPresenter(albumInfo);
        pageController.attachView(this);
        pageController.onStart();
    }

    @Override
    public DataParser<AlbumInfo> createParser() {
        return new AlbumDetailPresenter(albumInfo);
    }

    @Override
    public HttpRequest createRequest() {
        // Request URL built from the album id that onCreate set from the arguments.
        return HttpRequest.create(ReportIds.getAlbumUrl(albumInfo.getAlbumId()));
    }

    @Override
    public void onDataParsed(AlbumInfo data) {
        // updateUi is true on this path only, so the sync container can expand the header. The
        // name, avatar and description-expand listeners are attached only after data arrives; the
        // description listener opens AlbumDesFragment.
        bindAlbumInfo(data, true);

        userNameView.setOnClickListener(this);
        headIconView.setOnClickListener(this);
        descriptionView.setOnExpandChangedListener(()->openAlbumDescription());
        PlayerFacade.getInstance().setElementId(descriptionView.getMoreView(), "openbrief");

    }

    /**
     * Writes data into the header views and passes it to the presenter. It is called with updateUi
     * true from onDataParsed and false from onAlbumLoaded.
     */
    public final void bindAlbumInfo(AlbumInfo data, boolean updateUi) {
        setReportTitle(data.getName());
        pageController.bindAlbumInfo(data);

        ImageLoader.getLoader().loadUrl(coverView, data.getCover(), imageOptions);
        titleView2.setText(data.getName());
        titleView.setText(data.getName());

        final List<String> headUrls = new ArrayList<>();
        headUrls.add(data.getAnchorAvatar());
        headIconView.setImageList(headUrls);
        userNameView.setText(data.getAnchorName());
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setAlbumDetailInfo(data.getDescription());

        // do/while(false) lets each break skip to the share-icon update after the loop.
        do {
            // A missing or empty sync-status map hides the sync row.
            if (data.getSyncStatus() == null || data.getSyncStatus().size() == 0) {
                syncInfoContainer.setVisibility(View.GONE);
                break;
            }
            // Cached so showSharePlatDialog can reuse it instead of rebuilding.
            sharePlatData = AlbumSharePlatDialog.buildShareInfo(data);
            if (sharePlatData.items == null || sharePlatData.items.size() == 0) {
                syncInfoContainer.setVisibility(View.GONE);
            } else {
                // The first item with a non-zero platId counts as synced. Items with platId 0 are
                // still syncing, as onSharePlatformClicked shows.
                for (AlbumSharePlatDialog.PlatItem platItem : sharePlatData.items) {
                    if (platItem.platId != 0) {
                        hasSyncInfo = true;
                        break;
                    }
                }
            }
            if (!hasSyncInfo) {
                syncInfoContainer.setVisibility(View.GONE);
                break;
            }
            // This point is reached only when hasSyncInfo is true.
            syncInfoContainer.setVisibility(View.VISIBLE);
            if (updateUi) {
                expandHeadBy(syncInfoContainer);
            }
            // Each icon is visible only when its key maps to exactly 1. The null check is required
            // because comparing a null Long with 1 would unbox and throw. Example: {"qqStatus":1,
            // "kgStatus":0} shows qq_icon and hides kg_icon, kw_icon and lr_icon.
            final Map<String, Long> statusMap = data.getSyncStatus();
            syncInfoContainer.findViewById(R.id.qq_icon).setVisibility(
                    (statusMap.get("qqStatus") != null && statusMap.get("qqStatus") == 1)
                            ? View.VISIBLE : View.GONE);

            syncInfoContainer.findViewById(R.id.kg_icon).setVisibility(
                    (statusMap.get("kgStatus") != null && statusMap.get("kgStatus") == 1)
                            ? View.VISIBLE : View.GONE);

            syncInfoContainer.findViewById(R.id.kw_icon).setVisibility(
                    (statusMap.get("kwStatus") != null && statusMap.get("kwStatus") == 1)
                            ? View.VISIBLE : View.GONE);

            syncInfoContainer.findViewById(R.id.lr_icon).setVisibility(
                    (statusMap.get("lrStatus") != null && statusMap.get("lrStatus") == 1)
                            ? View.VISIBLE : View.GONE);
        } while (false);

        // Runs after every break, so the share icon always reflects the current hasSyncInfo.
        shareView.setVisibility(hasSyncInfo ? View.VISIBLE : View.GONE);
    }

    /**
     * The first call adds the album title, then the fixed page label, to psrcInfo through
     * ChannelHelper.withChannel. Later calls, such as the second bind from the other data path,
     * return early so labels are not stacked.
     */
    public final void setReportTitle(String title) {
        if (titleFixed) {
            return;
        }
        psrcInfo = ChannelHelper.withChannel(psrcInfo, title);
        psrcInfo = ChannelHelper.withChannel(psrcInfo, "专辑详情页");
        titleFixed = true;
    }

    public final void onUserClicked() {
    }

    public final void openCreateChapter() {
        if (albumInfo.status == -10) {
            return;
        }
        // permission is dereferenced here without a null check, unlike in showMenuDialog.
        if (!albumInfo.permission.canCreateChapter) {
            ToastUtils.postTextToastSafe("专辑审核中，无法创建节目");
            return;
        }
        long albumId = albumInfo.getAlbumId();
        String albumCover = albumInfo.getCover();
        String albumName = albumInfo.getName();
        // Cover and name go through Uri.encode so characters such as & or spaces stay inside their
        // query values; for example, a name "A&B" becomes "A%26B". The numeric id is appended as
        // is.
        SchemeRouter.createRequest("tmpodcast://open/albummgr?page=createChapter" +
                "&albumId=" + albumId +
                "&albumCover=" + android.net.Uri.encode(albumCover) +
                "&albumName=" + android.net.Uri.encode(albumName)).start();
    }

    @Override
    public void onLoadError(int errorCode) {
    }

    /**
     * Wires the back, share, menu and upload controls to onClick and tags them with element ids
     * for reporting. The upload text views are kept so onPaletteColor can tint them.
     */
    @Override
    public void onRootViewCreated(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onRootViewCreated(root, inflater, savedInstanceState);

        View backView = root.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        PlayerFacade.getInstance().setElementId(backView, "return");

        shareView = root.findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);
        View menuBtn = root.findViewById(R.id.album_menu);
        menuBtn.setOnClickListener(this);
        PlayerFacade.getInstance().setElementId(menuBtn, "menu");

        View uploadContainer = root.findViewById(R.id.upload_container);
        uploadContainer.setOnClickListener(this);
        PlayerFacade.getInstance().setElementId(uploadContainer, "upload");
        uploadPlusView = root.findViewById(R.id.album_upload_plus_tv);
        uploadView = root.findViewById(R.id.album_upload_tv);
    }

    @Override
    public View createContentView(LayoutInflater inflater, FrameLayout container) {
        // With attachToRoot true, inflate returns container itself, so the ViewPager lookup
        // searches the container.
        View tabRoot = inflater.inflate(R.layout.layout_album_detail_content, container, true);
        viewPager = tabRoot.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(selectedTab);

        setupViewPager();
        return tabRoot;
    }

    @Override
    public View createHeadInfoView(LayoutInflater inflater, FrameLayout container) {
        View root = inflater.inflate(R.layout.layout_album_detail_head, container, true);

        coverView = root.findViewById(R.id.cover_layout);
        // Shows the default icon, using the same rounded options, until bindAlbumInfo loads the
        // real cover.
        ImageLoader.getLoader().loadResourceWithOptions(coverView, R.drawable.icon_default_album, imageOptions);
        headIconView = root.findViewById(R.id.iv_user_head);
        titleView2 = root.findViewById(R.id.tv_title);
        userNameView = root.findViewById(R.id.tv_user_name);
        nameArrow = root.findViewById(R.id.iv_name_arrow);
        descriptionView = root.findViewById(R.id.album_des_tv_container);
        syncInfoContainer = root.findViewById(R.id.album_sync_info_container);
        syncInfoContainer.setOnClickListener(this);
        PlayerFacade.getInstance().setElementId(syncInfoContainer, "share");
        return root;
    }

    @Override
    public View createStickyView(LayoutInflater inflater, FrameLayout container) {
        // Also inflated with attachToRoot true, so indicatorView is the container, and it is the
        // view that onPaletteColor paints.
        indicatorView = inflater.inflate(R.layout.layout_album_detail_indicator, container, true);
        tabIndicator = indicatorView.findViewById(R.id.kw_indicator);
        return indicatorView;
    }

    /**
     * Paints the sticky indicator with the palette colour. The upload texts are tinted only once
     * onRootViewCreated has found them.
     */
    @Override
    public void onPaletteColor(int colorValue) {
        super.onPaletteColor(colorValue);
        final ColorDrawable defaultBg = new ColorDrawable(colorValue);
        indicatorView.setBackground(defaultBg);

        if (uploadPlusView != null && uploadView != null) {
            uploadPlusView.setTextColor(colorValue);
            uploadView.setTextColor(colorValue);
        }
    }

    @Override
    public void onAlbumLoaded(AlbumInfo info) {
        // Copies into the shared instance so every holder of albumInfo sees the update. updateUi
        // false keeps the header from expanding a second time.
        albumInfo.copyFrom(info);
        bindAlbumInfo(albumInfo, false);
    }

    @Override
    public void bindStateHolder(AlbumStateHolder state) {
        pageState = state;
        resetPlaceholder();
    }

    /**
     * On every resume, re-hides the placeholder and re-applies the status bar style.
     */
    @Override
    public void Resume() {
        super.Resume();
        resetPlaceholder();
        StatusBarUtils.applyStatusBarStyle(getActivity());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through AppNavigator, like the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PlayerFacade.getInstance().setPageId(rootView, "album");

        hidePlaceholder();
        // Sends the album, holding only the argument id at this point, to the presenter as soon as
        // the view exists.
        pageController.bindAlbumInfo(albumInfo);
    }

    /**
     * Hides the placeholder, if any, and clears the content's bottom margin.
     */
    public final void resetPlaceholder() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        setContentBottomMargin(true);
    }


    /**
     * Same effect as resetPlaceholder: hides the placeholder and clears the bottom margin.
     */
    public final void hidePlaceholder() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        setContentBottomMargin(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageController.onStop();
        pageController.detachView();
    }


    /**
     * Returns early without a context, leaving viewPager with no adapter. The indicator container
     * reads its count and titles live from pagerAdapter. Setting the offscreen limit to the tab
     * count (3) keeps every tab page alive while switching.
     */
    public final void setupViewPager() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        LinkedHashMap<CharSequence, Fragment> tabs = createTabs();
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);

        CommonContainer container = new AnchorCommonContainer(context) {
            @Override
            public int getSize() {
                return pagerAdapter.getCount();
            }

            @Override
            public CharSequence getTitle(int index) {
                return pagerAdapter.getPageTitle(index);
            }
        };
        container.setTabMode(1);

        tabIndicator.setContainer(container);
        tabIndicator.bindViewPager(viewPager);
        viewPager.setOffscreenPageLimit(tabs.size());
    }

    /**
     * LinkedHashMap keeps insertion order, which becomes the tab order: all, published,
     * unpublished. Each page gets the shared albumInfo and psrcInfo. The second argument is passed
     * through unchanged.
     */
    public final LinkedHashMap<CharSequence, Fragment> createTabs() {
        final LinkedHashMap<CharSequence, Fragment> tabs = new LinkedHashMap<>();
        tabs.put("全部", ProgramFragment.newInstance(albumInfo, Integer.MAX_VALUE, psrcInfo));
        tabs.put("已发布", ProgramFragment.newInstance(albumInfo, 11, psrcInfo));
        tabs.put("未发布", ProgramFragment.newInstance(albumInfo, 10, psrcInfo));
        return tabs;
    }

    public final void exitPage() {
        AppNavigator.getInstance().back();
    }

    public final void openAlbumDescription() {
        // Passes mainColor from the base class. If it is 0, the description page derives its own
        // colour from the cover.
        AppNavigator.getInstance().push(AlbumDesFragment.newInstance(albumInfo, mainColor));
    }

    /**
     * full true sets the bottom margin to 0; false uses the base bottom-height dimension. Only
     * margin layout params are changed. setLayoutParams is called so the new margin is laid out.
     */
    public final void setContentBottomMargin(boolean full) {
        if (getContentView() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getContentView().getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (full) {
                ((ViewGroup.MarginLayoutParams)layoutParams).bottomMargin = 0;
            } else {
                ((ViewGroup.MarginLayoutParams)layoutParams).bottomMargin = (int)getResources().getDimension(R.dimen.syrinor_base_bottom_height);
            }
        }
        getContentView().setLayoutParams(layoutParams);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Page 0 re-applies the stored state holder; other pages just reset the placeholder. Both
         * routes end in resetPlaceholder.
         */
        @Override
        public void onPageSelected(int position) {
            if (pageState != null) {
                if (position == 0) {
                    bindStateHolder(pageState);
                } else {
                    resetPlaceholder();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        int id = view.getId();
        if (id == R.id.iv_back) {
            exitPage();
        } else if (id == R.id.album_sync_info_container) {
            showSharePlatDialog();
        } else if (id == R.id.iv_user_head || id == R.id.tv_user_name) {
            onUserClicked();
        } else if (id == R.id.album_menu) {
            showMenuDialog();
        } else if (id == R.id.upload_container) {
            openCreateChapter();
        } else if (id == R.id.iv_share) {
            if(hasSyncInfo){
                shareAlbum();
            }else{
                ToastUtils.postTextToast("专辑上线后才可分享");
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }


    /**
     * The dialog is created once and reused. Its menu data is rebuilt from the current audited
     * flag on every show. audit stays false when permission is null.
     */
    public final void showMenuDialog() {
        if (AppHolder.getCurrentActivity() == null) {
            return;
        }
        boolean audit = false;
        if (albumInfo.permission != null) {
            audit = albumInfo.permission.audited;
        }
        if (moreMenuDialog == null) {
            moreMenuDialog = new MenuBottomDialog<>(AppHolder.getCurrentActivity(),
                    MenuBottomDialog.createAlbumMenu(audit),
                    (item, obj, view) -> onMenuItemClicked(item, obj, view));
            PlayerFacade.getInstance().setPageId(moreMenuDialog, "album");
        }
        PlayerFacade.getInstance().setElementId(moreMenuDialog.getBottomButton(), "cancel");

        moreMenuDialog.setMenuData(MenuBottomDialog.createAlbumMenu(audit));
        moreMenuDialog.show();
    }

    /**
     * Action 1 opens the modify-album route when canModify is true. Action 2 shows the loading
     * dialog and calls the presenter's collectAlbum when canDelete is true. Action 3 opens the
     * album contract. Actions 1 to 3 dismiss the menu; other actions leave it open.
     */
    private void onMenuItemClicked(MenuBottomDialog.MenuItem menuItem, Object obj, View view) {
        switch (menuItem.action) {
            case 1:
                PlayerFacade.getInstance().setElementId(view, "editalbum");
                if (albumInfo.permission != null && albumInfo.permission.canModify) {
                    SchemeRouter.createRequest("tmpodcast://open/albummgr?page=modifyAlbum&albumId=" + albumInfo.getAlbumId()).start();
                } else {
                    ToastUtils.postTextToast("请审核完成后再修改");
                }
                moreMenuDialog.dismiss();
                break;
            case 2:
                PlayerFacade.getInstance().setElementId(view, "deletealbum");
                if (albumInfo.permission != null && albumInfo.permission.canDelete) {
                    LoadingDialog.show();
                    pageController.collectAlbum(albumInfo);
                } else {
                    ToastUtils.postTextToast("请审核完成后再修改");
                }
                moreMenuDialog.dismiss();
                break;
            case 3:
                AlbumNavigator.openAlbumContract(albumInfo.getAlbumId(), albumInfo.getContractId(), 1);
                moreMenuDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public final void showSharePlatDialog() {
        if (AppHolder.getCurrentActivity() == null) {
            return;
        }
        // Created once, from the sharePlatData cached by bindAlbumInfo, or built from albumInfo if
        // no bind has cached it yet.
        if (sharePlatDialog == null) {
            sharePlatDialog = new AlbumSharePlatDialog(AppHolder.getCurrentActivity(),
                    sharePlatData != null ? sharePlatData : AlbumSharePlatDialog.buildShareInfo(albumInfo),
                    item -> onSharePlatformClicked(item));
        }
        sharePlatDialog.show();
    }

    private void onSharePlatformClicked(AlbumSharePlatDialog.PlatItem item) {
        sharePlatDialog.dismiss();
        // platId 0 marks a platform still syncing, so only a toast appears. Otherwise the
        // presenter opens the platform with the album name and report context.
        if (item.platId == 0L) {
            ToastUtils.postTextToast("同步中");
            return;
        }
        pageController.openPlatform(item.platType, item.platId, albumInfo.getName(), psrcInfo);
    }

    @Override
    public boolean isReady() {
        // Ready only while the fragment is added and attached to an activity.
        return isAdded() && getActivity() != null;
    }

    @Override
    public ReportContext getPsrcInfo() {
        return psrcInfo;
    }

    public final void shareAlbum(){
        // Returns if the menu is already showing, to avoid a second one. With no cached data or an
        // empty URL, the URL is fetched. A non-empty result is cached and shown; an empty result
        // or a failure shows a retry toast.
        if(shareMenu != null && shareMenu.isShowing()) {
           return;
        }
        if(shareData == null || TextUtils.isEmpty(shareData.getShareAlbumUrl())){
            ShareUtil.INSTANCE.getShareUrl(albumInfo.getAlbumId(), new ShareUtil.OnShareCallback() {
                @Override
                public void onShareSuc(@NonNull ShareInfo.ShareData data) {
                    if (!TextUtils.isEmpty(data.getShareAlbumUrl())){
                        shareData = data;
                        showShareMenu();
                    }else{
                        ToastUtils.postTextToast("分享失败，请重试");
                    }
                }

                @Override
                public void onShareFail() {
                    ToastUtils.postTextToast("分享失败，请重试");
                }
            });
        }else {
            showShareMenu();
        }
    }

    public final void showShareMenu(){
        // The menu and its share bean are built from shareData on the first show only; later shows
        // reuse them.
        if(shareMenu == null){
            ShareMenu.ShareBean shareBean = new ShareMenu.ShareBean(shareData.getAlbumName(),shareData.getAlbumCover(), shareData.getShareAlbumUrl());
            shareBean.setDesc(shareData.getAnchorDesc());
            shareMenu = new ShareMenu(getActivity());
            shareMenu.setShareBean(shareBean);
        }
        shareMenu.show();
    }

    @Override
    public boolean needHideBelmeTorOnResume() {
        return false;
    }
}
