/*
 * Abstract base fragment for a detail page whose loaded data has type H. onCreateView inflates the
 * shared layout, grows the header and toolbar by the status bar height, then lets subclasses fill
 * the head info, sticky and content containers; onViewCreated then calls loadData. loadData
 * enqueues the subclass request on HttpClient2 and passes the response to handleLoadResult, where
 * the subclass parser builds H and hands it to onDataParsed. When H is an AlbumInfo the cover is
 * fetched and Palette picks an opaque background color for it. An inner app bar listener fades the
 * head info and slides or fades the pinned title as the bar scrolls.
 */
package com.mironor.album.detail.tab;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;

import com.google.android.material.appbar.AppBarLayout;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;

import app.support.AppHolder;

import app.ui.ColorUtils;
import app.ui.DensityUtils;

import app.image.ImageLoader;

import albumdata.AlbumInfo;

import dataparser.DataParser;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import detailwidget.ScrollListenerBase;

import imagecallback.ImageLoadCallback;

import report.ReportContext;

/**
 * 专辑详情页基类：头部封面、专辑信息、吸顶区和内容区，视图创建后加载一次数据
 */
public abstract class DetailPageBaseFragment<H> extends BaseFragment {
    /**
     * Read from the arguments in onCreate under KEY_PSRC_INFO; stays null when no arguments are
     * set.
     */
    public ReportContext psrcInfo;
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_PSRC_INFO = "key_psrc_info";

    public View rootView;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;

    // 封面和其他header部分
    public View headRoot;
    public View headInfoView;
    public ImageView headPic;
    public FrameLayout headInfoRoot;

    // 吸顶部分的标题
    public View titleContainer;
    public TextView titleView;

    public View albumSyncInfoContainer;

    /**
     * Last opaque palette color chosen for the cover; 0 until a palette has been generated.
     */
    public int mainColor;

    // 是否展开头部区域
    public boolean headerHeightApplied;

    /**
     * Adds the status bar height to both the header root and the toolbar; calling it twice would
     * add the height twice, so it runs once from onCreateView.
     */
    private void addStatusBarHeight() {
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppHolder.getAppContext());
        ViewGroup.LayoutParams headParams = headRoot.getLayoutParams();
        headParams.height += statusBarHeight;
        headRoot.setLayoutParams(headParams);

        ViewGroup.LayoutParams toolBarParams = toolbar.getLayoutParams();
        toolBarParams.height += statusBarHeight;
        toolbar.setLayoutParams(toolBarParams);
    }

    /**
     * The color's own alpha is dropped and replaced by (int)(255 * alpha), so alpha 0.5 gives 127
     * after truncation.
     */
    public final int withAlpha(float alpha, int color) {
        int blue = Color.blue(color);
        int green = Color.green(color);
        int red = Color.red(color);
        // Calculate the color with alpha
        return Color.argb((int) (255 * alpha), red, green, blue);
    }

    /**
     * A failed response reports -1 even if the fragment is detached, while a successful one with
     * no host is dropped without any callback.
     */
    public final void handleLoadResult(HttpResponse response) {
        if (!response.isSuccess()) {
            onLoadError(-1);
            return;
        }

        if (getHost() == null) {
            return;
        }

        DataParser<H> parser = createParser();
        // onDataParsed and loadCover run inside the try, so an exception thrown by them is also
        // reported as onLoadError(-1).
        try {
            H data = parser.parse(response.getBodyText());
            // Cover loading and palette coloring only happen when the parsed data is an AlbumInfo.
            if (data instanceof AlbumInfo) {
                loadCover(((AlbumInfo) data).getCoverUrl());
            }
            onDataParsed(data);
        } catch (Exception e) {
            onLoadError(-1);
        }
    }

    public abstract DataParser<H> createParser();

    public abstract void onDataParsed(H data);

    public void loadCover(String url) {
        // On failure nothing is changed, so the header keeps its layout background.
        ImageLoader.getLoader().fetchBitmap(url, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                DetailPageBaseFragment.this.applyPaletteBackground(result, headPic);
            }

            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            psrcInfo = (ReportContext) args.getSerializable(KEY_PSRC_INFO);
        }
    }

    public abstract HttpRequest createRequest();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned root to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_base_details_tab, container, false);

        headPic = rootView.findViewById(R.id.detail_page_head_pic);

        toolbar = rootView.findViewById(R.id.toolbar_layout);
        headRoot = rootView.findViewById(R.id.detail_page_head_root);

        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
        titleContainer = rootView.findViewById(R.id.ll_title_container);
        titleView = rootView.findViewById(R.id.tv_main_title);
        addStatusBarHeight(); // 高度会变化，需要在创建头部view之前添加


        headInfoRoot = rootView.findViewById(R.id.detail_page_headInfo_root);
        // The base never adds the returned view to headInfoRoot, and the view is dereferenced
        // next, so the subclass must return a non-null view.
        headInfoView = createHeadInfoView(inflater, headInfoRoot);
        albumSyncInfoContainer = headInfoView.findViewById(R.id.album_sync_info_container);
        // Runs after addStatusBarHeight, so the top padding includes the status bar as well as the
        // toolbar.
        setInfoTopPadding();

        FrameLayout stickyView = rootView.findViewById(R.id.detail_page_sticky_root);
        // The returned view is ignored; a subclass must add its sticky view to the container
        // itself.
        createStickyView(inflater, stickyView);

        FrameLayout contentRoot = rootView.findViewById(R.id.detail_page_content_root);
        createContentView(inflater, contentRoot);

        // Hook for subclasses that runs after every container has been filled.
        onRootViewCreated(rootView, inflater, savedInstanceState);
        // 埋数据上报点
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    public void onRootViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Runs on every view creation, so a recreated view loads its data again.
        loadData();
    }

    // 按子View的高度（含上下边距）增高头部区域，只生效一次
    public void expandHeadBy(View child) {
        // A null header or child returns before the flag is set, so a later call can still apply
        // the growth.
        if (headRoot == null || child == null) {
            return;
        }
        if (headerHeightApplied) {
            return;
        }
        headerHeightApplied = true;
        ViewGroup.LayoutParams params1 = child.getLayoutParams();
        int margin = 0;
        if (params1 instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params1;
            margin = marginParams.topMargin + marginParams.bottomMargin;
        }
        // Uses the declared layout height rather than a measured one; for example height 120 with
        // margins 8 and 12 grows the header by 140.
        int h = params1.height + margin;

        ViewGroup.LayoutParams params = headRoot.getLayoutParams();
        params.height += h;
        headRoot.setLayoutParams(params);
    }

    public final void setInfoTopPadding() {
        // Example: a toolbar of 150 px plus a 60 px status bar gives 210 px, plus dpToPx(6) of
        // spacing.
        int topPadding = toolbar.getLayoutParams().height + DensityUtils.dpToPx(6.0F);
        // 添加高度
        headInfoView.setPadding(headInfoView.getPaddingLeft(), topPadding, headInfoView.getPaddingRight(), headInfoView.getPaddingBottom());
    }

    public void loadData() {
        // A new request is built by the subclass on each call, and its response always goes
        // through handleLoadResult.
        HttpClient2.getInstance().getClient().enqueue(createRequest(), response -> handleLoadResult(response));
    }

    public View createExtraHeader(LayoutInflater inflater, FrameLayout container) {
        return null;
    }

    public abstract View createContentView(LayoutInflater inflater, FrameLayout container);

    public abstract View createHeadInfoView(LayoutInflater inflater, FrameLayout container);

    public View createStickyView(LayoutInflater inflater, FrameLayout container) {
        return null;
    }

    public abstract void onLoadError(int code);

    public void onPaletteColor(int color) {

    }

    public final void applyPaletteBackground(Bitmap cover, ImageView coverView) {
        // Swatch preference is muted, then vibrant, then the first non-null entry of getSwatches;
        // if none exists nothing changes.
        Palette.from(cover)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch swatch = palette.getMutedSwatch();
                        if (swatch == null) {
                            swatch = palette.getVibrantSwatch();
                            if (swatch == null) {
                                for (Palette.Swatch s0 : palette.getSwatches()) {
                                    if (s0 != null) {
                                        swatch = s0;
                                        break;
                                    }
                                }
                            }
                        }
                        if (swatch != null) {
                            int mainColor = swatch.getRgb();
                            mainColor = ColorUtils.toOpaque(mainColor);
                            coverView.setBackground(new ColorDrawable(mainColor));
                            // 获取颜色回调
                            onPaletteColor(mainColor);
                            DetailPageBaseFragment.this.mainColor = mainColor;
                        }

                    }

                });
    }

    public abstract void onAlbumLoaded(AlbumInfo albumInfo);

    /**
     * Tracks the last app bar offset, with -1 meaning no callback yet; state 1 slides the hidden
     * title in and state 2 with a growing offset fades the shown title out, each over 100 ms.
     */
    public class AppBarOffsetListener extends ScrollListenerBase {
        public int lastOffset = -1;
        public ValueAnimator fadeAnimator;
        public ValueAnimator expandAnimator;

        @Override
        public void onScrolled(int state, int offset, float progress) {
            // A repeated offset is ignored, which also keeps running animations from being
            // restarted by duplicate callbacks.
            if (lastOffset == offset) {
                return;
            }
            // Head info fades as the bar collapses: progress 0.25 gives alpha 0.75.
            headInfoRoot.setAlpha(1 - progress);
            if (lastOffset == -1) {
                // 初始化就隐藏标题区域
                titleContainer.setAlpha(0.f);
                // The hide is posted because the container's height is only known after layout,
                // and scrolling by -height moves the title out of view.
                titleContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        titleContainer.setScrollY(-titleContainer.getHeight());
                    }
                });
            } else {
                if (state == 1) {
                    // A new slide-in starts only when no slide-in is running, which prevents
                    // stacked animations on fast callbacks.
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        // 标题区域完全隐藏时，滑入显示
                        if (titleContainer.getScrollY() == -titleContainer.getHeight()) {
                            titleContainer.setAlpha(1);
                            expandAnimator = ValueAnimator.ofInt(-titleContainer.getHeight(), 0);
                            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                                    int scrollY = (int) animation.getAnimatedValue();
                                    titleContainer.setScrollY(scrollY);
                                }
                            });
                            expandAnimator.setDuration(100);
                            expandAnimator.start();
                        }
                    }
                }
                else if (state == 2) {
                    // 偏移增大时，标题区域淡出后隐藏
                    if (lastOffset < offset) {
                        if (fadeAnimator == null || !fadeAnimator.isRunning()) {
                            if (titleContainer.getScrollY() == 0) {
                                fadeAnimator = ValueAnimator.ofFloat(1.f, 0.f);
                                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                                        float alpha = (float) animation.getAnimatedValue();
                                        titleContainer.setAlpha(alpha);
                                        // Once fully faded, the title is scrolled out of view so
                                        // the next state 1 check finds it hidden and can slide it
                                        // back in.
                                        if (alpha <= 0) {
                                            titleContainer.setScrollY(-titleContainer.getHeight());
                                        }
                                    }
                                });
                                fadeAnimator.setDuration(100);
                                fadeAnimator.start();
                            }
                        }
                    }
                }

                // The title view is selected only while the state is 1, and unselected in every
                // other state.
                if (state == 1) {
                    titleView.setSelected(true);
                } else {
                    titleView.setSelected(false);
                }
            }

            lastOffset = offset;
        }

    }

}
