/*
 * Header card at the top of the mine page, showing the avatar, nickname, verification line and
 * message red dot. The userInfo field starts null and is set only by reloadUserInfo, which pulls
 * it from MineRouter.getCertInfo; refreshUserInfo then renders one of three states and calls
 * loadAvatar. Clicks go through one onClick that dispatches on view id to scheme routes, login,
 * real-name or settings. While the view is attached, msgCountListener is registered on EventBus
 * and switches the red dot and message icon text.
 */
package com.lordaren.minemodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.widget.CircleImgView;
import com.norravan.mod.widget.textview.IconView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.view.MineSettingFragment;

import app.account.UserInfoSource;
import app.callback.ProgressListener;
import app.image.util.ImageUtils;
import event.EventBus;
import app.image.ImageLoader;
import imagecallback.ImageLoadCallback;
import imageloader.ImageViewSize;
import navigation.AppNavigator;
import app.mine.cert.MineRouter;
import scheme.SchemeRouter;
import app.support.AppHolder;
import ui.CertViewUtils;

/**
 * Mine item header
 *
 */
public class MineHeaderView extends FrameLayout implements View.OnClickListener {

    //uer info
    public UserInfoSource.UserInfo userInfo;

    /**
     * Kept so refreshUserInfo can resolve formatted string resources.
     */
    public Context context;

    public CircleImgView cvAvatar;
    public TextView tvName;
    public TextView tvDescribe;
    public ImageView ivAnchorFlag;
    public TextView iconMsg;
    public IconView iconArrow;
    public TextView tvTag;
    public View vRedPoint;

    public MineHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public MineHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout directly into the FrameLayout, so every
     * findViewById below searches the header's own children.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_header, this);

        cvAvatar = view.findViewById(R.id.cv_avatar);
        vRedPoint = view.findViewById(R.id.mine_msg_red_point_view);
        tvName = view.findViewById(R.id.tv_name);
        tvDescribe = view.findViewById(R.id.tv_describe);
        iconArrow = view.findViewById(R.id.iv_describe_right);
        ivAnchorFlag = view.findViewById(R.id.iv_anchor_flag);
        View iconSetting = view.findViewById(R.id.iv_setting);
        iconMsg = view.findViewById(R.id.iv_msg);
        iconSetting.setOnClickListener(this);
        iconMsg.setOnClickListener(this);
        view.findViewById(R.id.con_userinfo_view).setOnClickListener(this);
        cvAvatar.setOnClickListener(this);

        // At construction userInfo is still null, so this always renders the logged-out texts and
        // the default avatar until reloadUserInfo runs.
        refreshUserInfo();

        MineRouter.reportEvent(iconSetting, "setup");
    }

    /**
     * Three states: logged in and verified shows the flag and the coin description and hides the
     * arrow; logged in but unverified shows the arrow; logged out shows fixed placeholder texts
     * with the arrow.
     */
    public final void refreshUserInfo() {
        if (userInfo != null && userInfo.isLogin()) {
            tvName.setText(userInfo.getNickname());
            if (userInfo.isVerified()) {
                ivAnchorFlag.setVisibility(VISIBLE);
                // The coin value from getCoins is substituted into the format placeholder of the
                // verified description string.
                tvDescribe.setText(context.getString(R.string.mine_certification_dec, userInfo.getCoins()));
                iconArrow.setVisibility(GONE);
            } else {
                tvDescribe.setText(context.getString(R.string.mine_no_certification_dec));
                // The reset runs before the explicit visibility calls, so the two lines after it
                // decide the final state of both views.
                CertViewUtils.resetCertViews(ivAnchorFlag, iconArrow);
                iconArrow.setVisibility(VISIBLE);
                ivAnchorFlag.setVisibility(GONE);
            }
        } else {
            tvName.setText("未登录");
            tvDescribe.setText("登录后开启播客玩赚之旅");
            ivAnchorFlag.setVisibility(GONE);
            iconArrow.setVisibility(VISIBLE);
        }

        loadAvatar();
    }

    /**
     * Uses the default drawable when there is no user info or getCity is empty. Otherwise the
     * getCity string is parsed as the image Uri.
     */
    public final void loadAvatar() {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getCity())) {
            cvAvatar.setImageResource(R.drawable.syrinor_base_default_people);
            return;
        }

        // The measured avatar size is passed as the target width and height for the fetched
        // bitmap.
        ImageViewSize imageViewSize = ImageUtils.getViewSize(cvAvatar);
        ImageLoader.getLoader().fetchBitmapFromUri(android.net.Uri.parse(userInfo.getCity()),
                imageViewSize.width, imageViewSize.height,
                new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        cvAvatar.setImageBitmap(bitmap);
                    }

                    // On failure the avatar keeps whatever image it already shows.
                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
    }

    /**
     * 刷新自己的个人信息
     */
    public void reloadUserInfo() {
        // This is the only assignment of userInfo in this class, so the click and render logic
        // sees data as of the last call here.
        userInfo = MineRouter.getCertInfo();
        refreshUserInfo();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister in onDetachedFromWindow, so the listener
        // only updates the red dot while the view is on screen.
        EventBus.getInstance().register(ProgressListener.classGetter, msgCountListener);
    }

    @Override
    public void onClick(View v) {
        // Every branch sits between the before and after collector calls, so each click is
        // reported once regardless of the route taken.
        EventCollector.getInstance().onViewClickedBefore(v);
        int id = v.getId();
        if (id == R.id.cv_avatar) { // head
            if (userInfo != null && userInfo.isLogin()) {
                SchemeRouter.createRequest("tmpodcast://open/user/info_setting").start();
            } else {
                MineRouter.openLogin();
            }
        } else if (id == R.id.con_userinfo_view) { // user info
            // ensureLogin gates this branch. The verification check then reads the cached userInfo
            // field, not a freshly fetched value.
            if (MineRouter.ensureLogin()) {
                if (userInfo.isVerified()) {
                    SchemeRouter.createRequest("tmpodcast://open/user/info_setting").start();
                } else {
                    MineRouter.openRealName();
                }
            }
        } else if (id == R.id.iv_setting) { // setting
            AppNavigator.getInstance().push(MineSettingFragment.newInstance());
        } else if (id == R.id.iv_msg) { // msg
            if (userInfo != null && userInfo.isLogin()) {
                SchemeRouter.createRequest("tmpodcast://open/msg/list").start();
            } else {
                MineRouter.openLogin();
            }
        } else if (id == R.id.tv_test) { // test
            MineRouter.ensureLogin();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(ProgressListener.classGetter, msgCountListener);
    }


    /**
     * Field initializers run before the constructor body, so the null guard covers updates that
     * arrive before initView binds the views. The dot shows when the two counts sum above zero,
     * for example 0 and 3 gives 3, which is visible. Otherwise it becomes INVISIBLE, keeping its
     * layout space.
     */
    public final ProgressListener msgCountListener = new ProgressListener() {
        @Override
        public void onProgressUpdate(long progress, long allProgress) {
            if (iconMsg == null || vRedPoint == null) {
                return;
            }
            if (progress + allProgress > 0) {
                vRedPoint.setVisibility(VISIBLE);
                iconMsg.setText(AppHolder.getAppContext().getResources().getString(R.string.icon_has_msg));
            } else {
                vRedPoint.setVisibility(INVISIBLE);
                iconMsg.setText(AppHolder.getAppContext().getResources().getString(R.string.icon_no_msg));
            }
        }
    };
}
