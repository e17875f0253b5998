/*
 * Shows an album-management row whose content depends on the current user: creators get a row of
 * small rounded album covers plus a trailing more icon, and other users or a missing user get a
 * single demo-mode label. setData reads the user info again, clears the container and picks one of
 * the two renderings, recording the choice in isDemoMode. A tap anywhere on the root row then uses
 * that flag and the stored user info to route to login, to album management or to a demo toast.
 * Every tap is also passed to the event collector.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.bridge.protocol.user.UserService;
import com.norravan.mod.imageloader.impl.ImageLoaderWrapper;
import com.norravan.mod.imageloader.impl.config.ImageConfig;
import com.norravan.mod.utils.ScreenUtils;
import com.norravan.mod.utils.ViewUtils;
import com.norravan.mod.utils.toast.ToastUtil;
import com.norravan.mod.widget.textview.IconView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.manager.MineManager;
import com.lordaren.minemodule.model.AlbumBean;
import com.lordaren.minemodule.model.MineAlbumListBean;

public class MineAlbumManageItmeView extends FrameLayout implements View.OnClickListener {

    private Context context;

    /**
     * Horizontal holder that setData empties and refills with either covers or the demo label.
     */
    private LinearLayout albumContainer;

    private IconView moreIcon;
    //每一个专辑Icon的尺寸
    private static final int itemSizeDp = 22;
    //专辑Icon之间的间距
    private static final int itemMarginDp = 5;
    /**
     * Shared by every cover: 4dp rounded corners, with the default album drawable as both
     * placeholder and failure image.
     */
    private ImageConfig albumImageOptions;

    /**
     * Read in the constructor and again on each setData; onClick uses it for the login check,
     * while setData uses it for the creator check.
     */
    private UserService.UserInfo accountState;

    /**
     * Only setData assigns this, so it stays false until the first setData call.
     */
    private boolean isDemoMode;
    private MineAlbumListBean.DataDTO albumData;

    public MineAlbumManageItmeView(@NonNull Context context) {
        this(context, null);
    }

    public MineAlbumManageItmeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineAlbumManageItmeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        accountState = MineManager.getUserInfo();
        // Passes this row to MineManager.bindReportElement with the key edit.
        MineManager.bindReportElement(this, "edit");
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_album_manage, this);
        albumContainer = view.findViewById(R.id.ll_album_list);
        moreIcon = view.findViewById(R.id.iv_mine_more);

        // The listener sits on the inflated root row, so onClick fires for taps anywhere on the
        // row.
        view.findViewById(R.id.rl_root).setOnClickListener(this);

        albumImageOptions =
                new ImageConfig.Builder()
                        .roundRadius(ScreenUtils.dp2px(4))
                        .placeholder(R.drawable.icon_default_album)
                        .failureImage(R.drawable.icon_default_album)
                        .build();
    }

    public void setData(MineAlbumListBean.DataDTO albumData) {
        this.albumData = albumData;
        accountState = MineManager.getUserInfo();
        // The data is stored before this guard, so a missing container still keeps albumData but
        // renders nothing.
        if (albumContainer == null) return;
        // Clearing first keeps repeated setData calls from stacking old covers or demo labels.
        albumContainer.removeAllViews();
        if (accountState != null) {
            // A null user and a non-creator both fall to the demo label; only creators see real
            // covers.
            if (accountState.isCreator()) {
                loadAlbums();
                isDemoMode = false;
            } else {
                //展示Demo样式
                showDemoAlbums();
                isDemoMode = true;
            }
        } else {
            //展示Demo样式
            showDemoAlbums();
            isDemoMode = true;
        }
    }


    private void loadAlbums() {
        ViewUtils.show(moreIcon);
        //加载专辑
        if (albumData != null && albumData.getList() != null) {
            for (AlbumBean albumBean : albumData.getList()) {
                // Null entries and entries with an empty cover URL are skipped, so the row can end
                // up empty even when the list is not.
                if (albumBean != null && !TextUtils.isEmpty(albumBean.getAlbumPic())) {
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                    ImageLoaderWrapper.getInstance().load(simpleDraweeView, albumBean.getAlbumPic(), albumImageOptions);
                    // The view is added before its params are read because addView gives it
                    // default LinearLayout params; read earlier, getLayoutParams would return
                    // null. Each cover is a 22dp square with a 5dp left gap, so three covers take
                    // 3 × (22 + 5) = 81dp.
                    albumContainer.addView(simpleDraweeView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                    layoutParams.width = ScreenUtils.dp2px(itemSizeDp);
                    layoutParams.height = ScreenUtils.dp2px(itemSizeDp);
                    layoutParams.leftMargin = ScreenUtils.dp2px(itemMarginDp);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    simpleDraweeView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    private void showDemoAlbums() {
        TextView demoView = new TextView(context);
        demoView.setText(context.getString(R.string.mine_demo_model));
        demoView.setTextColor(ContextCompat.getColor(context, R.color.black40));
        demoView.setTextSize(12);
        demoView.setGravity(Gravity.CENTER_VERTICAL);
        albumContainer.addView(demoView);
        ViewUtils.hide(moreIcon);
        // The cast requires the container's parent in the layout to be a RelativeLayout; the rule
        // pins the container to the right edge, 15dp in.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) albumContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = ScreenUtils.dp2px(15);
        albumContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // This checks login, not creator status; creator status reaches this method only through
        // the isDemoMode flag that setData records.
        if (accountState == null || !accountState.isLogin()) {
            //进入登陆页面
            MineManager.toLogin();
        } else {
            if (!isDemoMode) {
                //已经登陆并且有专辑，进入专辑管理
                MineManager.toAlbumManage();
            } else {
                //已经登陆, 但是是Demo模式下，提示Demo不可点击
                ToastUtil.show(context.getString(R.string.mine_demo_click_tips));
            }
        }
        // Runs after whichever branch was taken, so every tap is reported.
        EventCollector.getInstance().onViewClicked(v);
    }
}
