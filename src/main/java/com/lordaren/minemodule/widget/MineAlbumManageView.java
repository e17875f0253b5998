/*
 * Shows an album-management row made of a strip of small album covers from the DTO and a tap
 * target that routes by login and demo state. The constructor inflates the layout, caches the
 * current cert info and reports a view event. setData refreshes that cert info and rebuilds the
 * cover strip through loadAlbumIcons. onClick reads the cached userState and demoMode to choose
 * between login, the album manager and a demo toast.
 */
package com.lordaren.minemodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.textview.IconView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.AlbumBean;
import com.lordaren.minemodule.model.MineAlbumListBean;

import ui.IconViewUtils;
import app.ui.DensityUtils;

import app.image.ImageLoader;

import imageloader.ImageLoadOptions;

import app.account.UserInfoSource;

import app.mine.cert.MineRouter;

import app.toast.ToastUtils;

public class MineAlbumManageView extends FrameLayout implements View.OnClickListener {

    public LinearLayout albumContainer;
    public ImageLoadOptions options;
    public Context context;
    /**
     * Icon size and left margin in dp; they match the literals loadAlbumIcons passes to dpToPx.
     */
    public static final int ALBUM_ICON_SIZE = 22;
    public static final int ALBUM_ICON_MARGIN = 5;
    public UserInfoSource.UserInfo userState;
    public MineAlbumListBean.DataDTO data;
    public IconView moreIcon;
    /**
     * Public and false until assigned; when true, taps by a logged-in user show the demo tip
     * instead of opening the manager.
     */
    public boolean demoMode;

    public MineAlbumManageView(@NonNull Context context) {
        this(context, null);
    }

    public MineAlbumManageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineAlbumManageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
        userState = MineRouter.getCertInfo();
        MineRouter.reportEvent(this, "edit");
    }

    public final void init(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.mine_item_album_manage, this);
        albumContainer = itemView.findViewById(R.id.ll_album_list);
        moreIcon = itemView.findViewById(R.id.iv_mine_more);
        findViewById(R.id.rl_root).setOnClickListener(this);
        // Covers use 4dp rounded corners, with the default album image as both placeholder and
        // error image.
        options = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(4.0F))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album)
                .build();
    }

    /**
     * Appends one cover per album that has a picture URL, skipping null entries and empty URLs. It
     * does not clear the container, so setData clears it first to avoid duplicate covers.
     */
    public final void loadAlbumIcons() {
        IconViewUtils.refreshIcon(moreIcon);
        if (data != null && data.getList() != null) {
            for (AlbumBean item : data.getList()) {
                if (item != null && !TextUtils.isEmpty(item.getAlbumPic())) {
                    SimpleDraweeView albumItem = new SimpleDraweeView(this.context);
                    ImageLoader.getLoader().loadUrl(albumItem, item.getAlbumPic(), this.options);
                    // getLayoutParams is read after addView because the container assigns default
                    // LinearLayout params on add; before that the params would be null and the
                    // cast would fail.
                    this.albumContainer.addView(albumItem);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) albumItem.getLayoutParams();
                    layoutParams.width = DensityUtils.dpToPx(22.0f);
                    layoutParams.height = DensityUtils.dpToPx(22.0f);
                    layoutParams.leftMargin = DensityUtils.dpToPx(5.0f);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    albumItem.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // A missing cert info counts as logged out, so the tap opens login.
        if (userState == null || (!userState.isLogin())) {
            MineRouter.openLogin();
        } else {
            if (!demoMode) {
                MineRouter.openAlbumManager();
            } else {
                ToastUtils.postTextToast(context.getString(R.string.mine_demo_click_tips));
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    public void setData(MineAlbumListBean.DataDTO data) {
        this.data = data;
        userState = MineRouter.getCertInfo();
        // userState is refreshed even when the container lookup failed, so click routing stays
        // current.
        if (albumContainer == null) {
            return;
        }
        this.albumContainer.removeAllViews();
        loadAlbumIcons();
    }


}
