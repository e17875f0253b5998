/*
 * Collects the first-time profile for an account: nickname, brief introduction, an avatar picked
 * through AccountFacade, and a gender choice. onCreateView wires the inputs and length filters and
 * shows a live length counter for the brief. Tapping OK validates the input, copies accountInfo
 * with the new values and submits it through a LoginTask. A primary account is then updated and
 * the page closed. Any other account gets a non-cancelable dialog that completes login through
 * AccountMgr and AccountFacade. isDestroyed and submitTask hold the view-lifetime and in-flight
 * state that the async callbacks check.
 */
package com.norravan.account.setting;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;
import com.norravan.account.R;
import com.norravan.account.widget.TouchConstraintLayout;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.account.bind.AvatarUploadTask;
import app.account.bind.LoginTask;
import app.auth.ApiConfig;
import app.dialog.ConfirmDialog;
import filter.LimitInputFilter;
import app.image.ImageLoader;
import app.model2.SlotConfig;
import app.toast.ToastUtils;
import app.ui.KeyboardUtil;
import app.ui.SpecialCharFilter;
import ui.TextLengthUtils;
import imageloader.ImageLoadOptions;

public class AccountInfoInitFrg extends BaseFragment implements View.OnClickListener {
    /**
     * Limits are compared against twice the value of TextLengthUtils.getLength. A name whose
     * getLength is 16 counts as 32 and is rejected against 30, while 15 counts as 30 and passes.
     */
    public static final int MAX_NAME_LENGTH = 30;
    public static final int MIN_DESC_LENGTH = 20;
    public static final int MAX_DESC_LENGTH = 2000;
    public View okView;
    public SlotConfig accountInfo;
    public EditText nameEdit;
    public EditText briefEdit;
    public SimpleDraweeView avatarView;
    /**
     * Holds only the path part of the URI returned by the picker. It is null until an avatar is
     * chosen, and it is copied into the submitted config as-is.
     */
    public String avatarPath;
    public ImageLoadOptions avatarOptions;
    public TextView briefCountView;
    public String nickname;
    /**
     * Non-null while a submission is in flight; validateInput refuses a second submit until a
     * callback clears it.
     */
    public LoginTask submitTask;
    public View boyView;
    public ImageView boyIconView;
    public TextView boyTextView;
    public View girlView;
    public ImageView girlIconView;
    public TextView girlTextView;
    /**
     * Starts as true and is false only between onCreateView and onDestroyView. The submit success
     * callback checks it so it does nothing once the view is gone.
     */
    public boolean isDestroyed = true;

    @NonNull
    public static AccountInfoInitFrg newInstance(String nickname, @NonNull SlotConfig accountInfo) {
        AccountInfoInitFrg frg = new AccountInfoInitFrg();
        frg.nickname = nickname;
        frg.accountInfo = accountInfo;
        return frg;
    }


    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed on unchanged to the account facade, the same object that
        // the avatar picker in onClick registers with.
        AccountFacade.getInstance().forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);

        // The keyboard is hidden for any click before the click is dispatched to a view-specific
        // branch.
        hideKeyboard(v);

        if (v == okView) { // 完成
            if (validateInput()) {
                // The edits go into a copy, so accountInfo itself keeps only the gender value set
                // by the gender buttons. A failed submit leaves the name, brief and avatar
                // untouched in the original.
                SlotConfig configCopy = new SlotConfig();
                configCopy.copyFrom(accountInfo);
                configCopy.setSource(getTextOf(nameEdit)); // name
                configCopy.setRegion(getTextOf(briefEdit)); // 介绍
                configCopy.setHost(avatarPath);// 头像

                submitTask = new LoginTask(configCopy, ApiConfig.ACCOUNT_INIT, new AvatarUploadTask.AvatarListener() {
                    @Override
                    public void onSuccess(@NonNull SlotConfig result) {
                        if (isDestroyed) {
                            return;
                        }

                        submitTask = null;

                        // The branch is chosen by the copy's isPrimary flag, not by the result.
                        // Primary accounts are stored and the page closes; others are sent to
                        // promptBind with the server result.
                        if (configCopy.isPrimary()) {
                            AccountMgr.getInstance().updateAccount(result);
                            close();
                        } else {
                            promptBind(result);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Clearing the task lets the user retry, and the message is toasted even
                        // if it is empty.
                        submitTask = null;

                        ToastUtils.postTextToast(msg);
                    }
                });
                submitTask.start();
            }

        } else if (v == avatarView) {
            AccountFacade.getInstance().observeFragment(this, new AccountFacade.SuccessCallback() {
                @Override
                public void onSuc(String path) {
                    if (null == path) {
                        ToastUtils.postTextToast("获取图片失败");
                        return;
                    }
                    AccountInfoInitFrg.this.avatarPath = Uri.parse(path).getPath();
                    ImageLoader.getLoader().loadUrl(avatarView, path, avatarOptions);
                }
            });
        } else if (v == girlView) {
            // The retry count doubles as the gender code: 0 means unset, 1 boy, 2 girl. Tapping
            // girl while boy is selected goes from 1 straight to 2.
            if (2 == accountInfo.getRetryCount()) { // Uid 为 2 表示已经选择了女生，再点击一下，表示取消女生的选择
                accountInfo.setRetryCount(0);
            } else { // 选择女生
                accountInfo.setRetryCount(2);
            }
            updateGenderSelection();
        } else if (v == boyView) {
            if (1 == accountInfo.getRetryCount()) { // 再次点击，取消男生的选择
                accountInfo.setRetryCount(0);
            } else { // 选择男生
                accountInfo.setRetryCount(1);
            }

            updateGenderSelection();
        }

        EventCollector.getInstance().onViewClicked(v);
    }

    public final boolean validateInput() {
        if (null == accountInfo) {
            return false;
        }

        // This check comes before the field checks, so an in-flight submit is reported even when
        // the input is also invalid.
        if (null != submitTask) {
            ToastUtils.postTextToast("正在更新，请稍后再试");
            return false;
        }

        String name = getTextOf(nameEdit);
        // A name made only of spaces counts as empty. The untrimmed name is what gets measured and
        // submitted.
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtils.postTextToast("昵称不能为空");
            return false;
        } else if (2 * TextLengthUtils.getLength(name) > MAX_NAME_LENGTH) {
            ToastUtils.postTextToast("昵称最多" + MAX_NAME_LENGTH + "个字符");
            return false;
        }

        String desc = getTextOf(briefEdit);
        // A brief below 20 doubled units is rejected, so the brief cannot be left empty.
        if (2 * TextLengthUtils.getLength(desc) < MIN_DESC_LENGTH) {
            ToastUtils.postTextToast("简介最少" + MIN_DESC_LENGTH + "个字符");
            return false;
        } else if ((int) (2 * TextLengthUtils.getLength(desc)) > MAX_DESC_LENGTH) {
            ToastUtils.postTextToast("简介最多" + MAX_DESC_LENGTH + "个字符");
            return false;
        }

        return true;
    }

    public final void promptBind(@NonNull SlotConfig accountInfo) {
        // The dialog has one button and cannot be dismissed by back or by an outside tap. Pressing
        // that button is the only way out.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setSingleText("确定")
            .setTitle("可前往PC端进行账号绑定")
            .setDesc("若您在QQ音乐、酷狗音乐、酷我音乐、懒人听书有过播客账号，可前往creator.podcast.example进行绑定")
            .setSingleMode()
            .setSingleListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    // The result is marked with status 1 before it is passed to AccountMgr as a
                    // successful login. The same message, from getErrorMessage(4), is both
                    // reported to the facade and toasted.
                    accountInfo.setStatus(1);
                    AccountMgr.getInstance().onLoginSuccess(accountInfo);

                    AccountFacade.getInstance().handleLoginResult(true, 2,
                        AccountFacade.getInstance().getErrorMessage(4));
                    ToastUtils.postTextToast(AccountFacade.getInstance().getErrorMessage(4));
                    EventCollector.getInstance().onViewClicked(view);
                }
            });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.usermodule_account_info_init_frg, container, false);
        // 销毁标记必须重置
        isDestroyed = false;

        AccountFacade.getInstance().recordValue(root, "attest");
        avatarView = root.findViewById(R.id.sdv_header);
        okView = root.findViewById(R.id.iv_ok);
        nameEdit = root.findViewById(R.id.et_name);
        briefEdit = root.findViewById(R.id.et_desc);
        briefCountView = root.findViewById(R.id.tv_desc_num);

        boyView = root.findViewById(R.id.ll_boy);


        girlView = root.findViewById(R.id.ll_girl);

        TouchConstraintLayout touchConstraintLayout = root.findViewById(R.id.tcl_root);
        // Any touch anywhere in the root layout hides the soft keyboard.
        touchConstraintLayout.setOnDispatchTouchEventListener(new TouchConstraintLayout.OnDispatchTouchEventListener() {
            @Override
            public boolean onDispatchTouchEvent(MotionEvent event) {
                KeyboardUtil.hideKeyboard(root);
                return false;
            }
        });

        // This runs before any click, so it reflects the gender already stored in accountInfo.
        updateGenderSelection();

        nameEdit.setFilters(new InputFilter[] { new SpecialCharFilter() });
        briefEdit.setFilters(new InputFilter[] { new SpecialCharFilter() });


        okView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);

        avatarOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .setErrorRes(R.drawable.usermodule_ic_default_avatar)
            .setPlaceholderRes(R.drawable.usermodule_ic_default_avatar)
            .noResize()
            .build();
        ImageLoader.getLoader().loadResourceWithOptions(avatarView, R.drawable.usermodule_ic_default_avatar, avatarOptions);

        // setFilters replaces the whole filter array. These lists, which add the length limits,
        // are the ones in effect. The limit passed here is the undoubled constant.
        nameEdit.setFilters(
            new InputFilter[] { new SpecialCharFilter(), new LimitInputFilter(MAX_NAME_LENGTH, "昵称最多" + MAX_NAME_LENGTH + "个字符") });
        briefEdit.setFilters(
            new InputFilter[] { new SpecialCharFilter(), new LimitInputFilter(MAX_DESC_LENGTH, "简介最多" + MAX_DESC_LENGTH + "个字符") });
        briefEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text changes can still arrive after the fragment is detached; without a context
                // the counter cannot resolve colors, so they are ignored.
                if (getContext() == null) {
                    return;
                }

                updateBriefCount(null == s ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Initialises the counter before any typing, since the watcher only fires on changes.
        updateBriefCount("");

        reportExposure();

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    public final void updateGenderSelection() {
        // A value other than 0, 1 or 2 matches no branch and leaves both selections as they were.
        int uid = accountInfo.getRetryCount();

        if (0 == uid) { // 保密
            boyView.setSelected(false);
            girlView.setSelected(false);
        } else if (1 == uid) { // 男
            boyView.setSelected(true);
            girlView.setSelected(false);
        } else if (2 == uid) { // 女
            boyView.setSelected(false);
            girlView.setSelected(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyed = true;
    }


    public final void updateBriefCount(@NonNull String desc) {
        if (getContext() == null) {
            return;
        }

        // The counter shows the doubled length, like validateInput. It turns red only above the
        // maximum; text below the minimum keeps the normal color.
        int length = (int) (2 * TextLengthUtils.getLength(desc));
        briefCountView.setText(length + "/" + MAX_DESC_LENGTH);

        if (length > MAX_DESC_LENGTH) {
            briefCountView.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            briefCountView.setTextColor(getContext().getResources().getColor(R.color.black40));
        }
    }

    public final String getTextOf(@NonNull EditText editText) {
        // A null Editable is read as an empty string, so the callers' trim and length calls never
        // see null.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public final void hideKeyboard(View v) {
        KeyboardUtil.hideKeyboard(v);
    }

    /**
     * Tags the avatar, name, brief and OK views with fixed element ids for the facade's exposure
     * records.
     */
    public final void reportExposure() {
        AccountFacade.getInstance().recordElement(avatarView, "createhead");
        AccountFacade.getInstance().recordElement(nameEdit, "createnick");
        AccountFacade.getInstance().recordElement(briefEdit, "createbrief");

        AccountFacade.getInstance().recordElement(okView, "sure");
    }

}
