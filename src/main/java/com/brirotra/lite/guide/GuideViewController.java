/*
 * Shows a three-page swipeable guide over a host FrameLayout on first use and reports the end
 * through GuideCloseListener. show() checks a stored flag. If the guide was seen before, it calls
 * onClose at once. Otherwise it builds a ViewPager2 fed by GuideAdapter with the pages from
 * buildGuideItems and puts it in the container. Tapping a page's close button reaches onChildClick
 * through the adapter's child-click hook. close() then empties and hides the container and calls
 * onClose, so the host continues through the same callback on both paths.
 */
package com.brirotra.lite.guide;

import prefs.SharedPrefUtil;
import guide.ItemInfo;
import app.ui.AppBootstrap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirotra.lite.R;
import com.brirotra.lite.databinding.AppItmeGuideBinding;
import com.norravan.mod.utils.DataBindBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页，叠加到 Activity 容器中。
 */
public class GuideViewController {

    /**
     * The flag is read with a default of true, so an install that never wrote it counts as still
     * needing the guide.
     */
    public static final String GUIDE_SHOW_KEY = "enable_guide_show";//是否仍需展示引导
    public final FrameLayout container;
    public final Context context;
    public final GuideCloseListener listener;

    public GuideViewController(@NonNull FrameLayout container, GuideCloseListener listener) {
        this.container = container;
        this.context = container.getContext();
        this.listener = listener;
    }

    /** 返回 true 表示引导已展示过，无需再次展示；否则记录为已展示并返回 false。 */
    public static boolean shouldShowGuide() {
        // On a fresh install the first call reads the default true and falls through. The write
        // below makes every later call take this early return.
        if (!SharedPrefUtil.getBoolean("", GUIDE_SHOW_KEY, true)) {
            return true;
        }
        //未设置开关，引导默认展示
        SharedPrefUtil.putBoolean("", GUIDE_SHOW_KEY, false, false);
        return false;
    }

    public void show() {
        if (shouldShowGuide()) {
            if (this.listener != null) {
                this.listener.onClose();
            }
            return;
        }
        View guideView = createPagerView();
        // Clears anything already in the container so that repeated show() calls do not stack
        // pagers.
        container.removeAllViews();
        if (guideView.getParent() == null) {
            container.setVisibility(View.VISIBLE);
            container.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final void setupPager(ViewPager2 pager) {
        BaseQuickAdapter adapter = new GuideAdapter(buildGuideItems());
        //预加载相邻页
        pager.setOffscreenPageLimit(1);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pager.setAdapter(adapter);
        // Child clicks only arrive for view ids registered with addOnClickListener in convert.
        adapter.setOnItemChildClickListener((a, v, position) -> onChildClick(a, v, position));
    }

    public final void onChildClick(BaseQuickAdapter adapter, View v, int position) {
        int id = v.getId();
        if (id == R.id.guide_close_btn) {
            close();
        }
    }

    public final List<ItemInfo> buildGuideItems() {
        // A height/width ratio below 2.16 picks the small title art: 1080x1920 gives 1.78 (small),
        // while 1080x2340 gives 2.17 (big). A width of 0 skips the ratio and uses the big titles.
        boolean smallScreen = AppBootstrap.screenWidth != 0 && ((float) AppBootstrap.screenHeight / (float) AppBootstrap.screenWidth) < 2.16f;
        List<ItemInfo> data = new ArrayList<>();
        int bg0 = R.drawable.app_guide_bg_0;
        int title0 = smallScreen ? R.drawable.app_guide_title_small_0 : R.drawable.app_guide_title_big_0;
        data.add(new ItemInfo(bg0, title0, false, smallScreen));

        int bg1 = R.drawable.app_guide_bg_1;
        int title1 = smallScreen ? R.drawable.app_guide_title_small_1 : R.drawable.app_guide_title_big_1;
        data.add(new ItemInfo(bg1, title1, false, smallScreen));

        int bg2 = R.drawable.app_guide_bg_2;
        int title2 = smallScreen ? R.drawable.app_guide_title_small_2 : R.drawable.app_guide_title_big_2;
        data.add(new ItemInfo(bg2, title2, true, smallScreen));
        return data;
    }


    public final View createPagerView() {
        ViewPager2 pager = new ViewPager2(context);
        setupPager(pager);
        return pager;
    }


    /**
     * Empties and hides the container before notifying, so the host's onClose work runs with the
     * guide already gone.
     */
    public final void close() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
        if (this.listener != null) {
            this.listener.onClose();
        }
    }


    public interface GuideCloseListener {
        void onClose();
    }


    // ============== Adapter ==============
    public static class GuideAdapter extends BaseQuickAdapter<ItemInfo, DataBindBaseViewHolder> {

        public GuideAdapter(@Nullable List<ItemInfo> data) {
            super(R.layout.app_itme_guide, data);
        }

        @Override
        public void convert(DataBindBaseViewHolder holder, ItemInfo item) {
            ViewDataBinding binding = holder.getBinding();
            // Holders whose binding is not the guide binding are left unbound.
            if (!(binding instanceof AppItmeGuideBinding)) {
                return;
            }
            AppItmeGuideBinding b = (AppItmeGuideBinding) binding;
            b.setItemInfo(item);
            holder.setImageResource(R.id.bg_image, item.getBgResId());
            // Forces the binding to apply now, so a recycled page does not briefly show the
            // previous item's values.
            b.executePendingBindings();
            // 关闭按钮的点击交给 setOnItemChildClickListener 处理
            holder.addOnClickListener(R.id.guide_close_btn);

            // The mask shadow is never shown on the first page, whatever the item says.
            holder.setVisible(R.id.mask_shadow_bg, item.hasMaskShadow() && holder.getAdapterPosition() != 0);
        }
    }
}
