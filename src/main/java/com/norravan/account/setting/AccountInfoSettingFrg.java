/*
 * An Android fragment that lets the user edit an avatar, nickname, brief, gender and birthday,
 * then send them to the server. newInstance copies the current account. onCreateView then wires
 * the views, registers the account observer, shows the loading state and asks AccountMgr to
 * refresh. On onUserInfoUpdated, refreshReviewStatus copies the account again, binds it into the
 * views and applies the review tips; onAccountChanged shows the network-error state instead. The
 * save button runs submitInfo, which validates through canSubmit and then starts an
 * AvatarUploadTask whose callbacks either close the page or go through the login-success path.
 */
package com.norravan.account.setting;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;
import com.norravan.account.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.auth.ApiConfig;
import builder.DatePickerBuilder;
import event.EventBus;
import filter.LimitInputFilter;
import app.image.ImageLoader;
import imageloader.ImageLoadOptions;
import app.model2.TimingInfo;
import app.model2.SlotConfig;
import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import picker.DatePickerView;
import report.ReportContext;
import app.support.AppHolder;
import app.account.bind.AvatarUploadTask;
import app.toast.ToastUtils;
import app.ui.KeyboardUtil;
import ui.TextLengthUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 账号设置页面
 */
public class AccountInfoSettingFrg extends BaseFragment implements View.OnClickListener {

    /**
     * Width limit for nicknames, compared in canSubmit against twice the TextLengthUtils length,
     * and also passed to the nickname input filter.
     */
    public static final int NICK_MAX_WIDTH = 30;                                   //最大 计算英文为1个汉字的长度为2

    /**
     * Upper bound for the brief: used by its input filter, by canSubmit on the doubled length, and
     * as the right-hand number of the counter text.
     */
    public static final int BRIEF_MAX_LENGTH = 2000;

    /**
     * Lower bound for the brief in the same doubled units; canSubmit rejects a trimmed brief whose
     * doubled length is under 20.
     */
    public static final int BRIEF_MIN_WIDTH = 20;

    /**
     * Working copy of the account, replaced from AccountMgr in newInstance and on each user-info
     * update; canSubmit compares the edits against it.
     */
    public SlotConfig accountInfo;                                            //账号信息

    /**
     * Set to true by refreshReviewStatus when any field has status 1; onClick then ignores avatar,
     * gender and birthday taps. No code here sets it back to false.
     */
    public boolean isReviewing = false;                                            //审核中

    public SimpleDraweeView avatarView;
    public EditText nameEdit;
    public EditText briefEdit;
    public TextView briefCountText;
    public TextView genderText;
    public TextView birthdayText;
    public CommonLoadingView loadingView;
    public KwTipView tipView;
    public View tipLayout;
    public TextView tipIcon;
    public TextView tipText;
    public View contentScroll;

    public ImageLoadOptions avatarOptions;

    /**
     * Avatar value to submit: the account host after binding, or the path part of a picked image.
     * canSubmit turns null into "".
     */
    public String avatarUrl;                                                       //头像网址

    /**
     * Non-null while an update request is pending; canSubmit refuses another submit until a
     * callback clears it, and onDestroyView cancels it.
     */
    public AvatarUploadTask submitTask;
    /**
     * Gender code, sent as the retry count; genderToString maps 1 and 2 to labels and any other
     * value to the third label.
     */
    public int gender;

    /**
     * Birthday as "yyyy-MM-dd", from the date picker or from the account remark after binding; it
     * is shown with slashes.
     */
    public String birthday;
    public DatePickerView birthdayPicker;
    public View saveButton;
    public GenderSelectDialog genderDialog;
    public ReportContext userData;

    /**
     * newInstance is the only place accountInfo is set before the view exists. initTitleBar reads
     * accountInfo during onCreateView, so the fragment must be created through this method.
     */
    public static AccountInfoSettingFrg newInstance(ReportContext userData) {
        AccountInfoSettingFrg frg = new AccountInfoSettingFrg();
        frg.userData = userData;
        frg.accountInfo = AccountMgr.getInstance().copyAccount();
        return frg;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.usermodule_account_info_set_frg, container, false);
        AccountFacade.getInstance().recordValue(v, "attestedit");
        KwTitleBar titleBar = v.findViewById(R.id.in_title_bar);
        initTitleBar(titleBar);

        contentScroll = v.findViewById(R.id.content_scroll);
        avatarView = v.findViewById(R.id.sdv_header);
        nameEdit = v.findViewById(R.id.et_name);
        briefEdit = v.findViewById(R.id.et_desc);
        briefCountText = v.findViewById(R.id.tv_desc_num);
        genderText = v.findViewById(R.id.et_sex);
        birthdayText = v.findViewById(R.id.et_birthday);
        tipView = v.findViewById(R.id.tip_view);
        loadingView = v.findViewById(R.id.loading_v);
        tipLayout = v.findViewById(R.id.ll_tip);
        tipIcon = v.findViewById(R.id.icon_tip);
        tipText = v.findViewById(R.id.tv_tip);
        avatarView.setOnClickListener(this);
        genderText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        v.findViewById(R.id.icon_sex_arrow).setOnClickListener(this);

        // Retrying from the error tip shows the loading state again and re-requests user info; the
        // result comes back through the observer.
        tipView.setJumpButtonClick(view -> retryLoad(view));

        avatarOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setErrorRes(R.drawable.syrinor_base_default_people)
                .setPlaceholderRes(R.drawable.syrinor_base_default_people)
                .noResize()
                .build();

        // The filters cap raw typing; canSubmit applies a second check with its doubled-length
        // rules on the trimmed text.
        nameEdit.setFilters(new InputFilter[]{new LimitInputFilter(NICK_MAX_WIDTH, "昵称最多30个字符")});
        briefEdit.setFilters(new InputFilter[]{new LimitInputFilter(BRIEF_MAX_LENGTH, "简介最多2000个字符")});

        briefEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher can fire when no context is attached, and updateBriefCount needs a
                // context to resolve its colors.
                if (getContext() == null) {
                    return;
                }
                updateBriefCount(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The observer is registered before the refresh is requested. Its onUserInfoUpdated or
        // onAccountChanged then moves the screen out of the loading state set just below, in which
        // the save button is disabled.
        EventBus.getInstance().register(AccountObserver.classGetter, observer);
        showLoading();
        AccountMgr.getInstance().refreshUserInfo();
        reportExposure();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView; any pending update is
        // also cancelled along with the view.
        EventBus.getInstance().unregister(AccountObserver.classGetter, observer);
        super.onDestroyView();
        if (submitTask != null) {
            submitTask.cancel();
        }
    }

    public final void initTitleBar(KwTitleBar titleBar) {
        // Non-primary accounts get an invisible back view. Primary accounts hide the keyboard
        // through reportClick and then close.
        if (!accountInfo.isPrimary()) {
            titleBar.getBackView().setVisibility(View.INVISIBLE);
        } else {
            titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
                @Override
                public void onBackStack() {
                    reportClick(getView());
                    close();
                }
            });
        }

        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setMainTitle("我的资料");
        // saveButton is created only here, so initTitleBar has to run before showLoading and the
        // other state methods that enable or disable it.
        saveButton = View.inflate(titleBar.getContext(), R.layout.usermodule_layout_et_ok, null);
        titleBar.setRightView(saveButton);
        titleBar.getRightContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Taps on the right container reach submitInfo only while the save button is
                // enabled, which is not the case during loading, the error state or a pending
                // review.
                if (saveButton.isEnabled()) {
                    AccountFacade.getInstance().recordElement(titleBar.getRightContainer(), "sure");
                    submitInfo();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to AccountFacade after the default handling.
        AccountFacade.getInstance().forwardActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交信息
     */
    public final void submitInfo() {
        if (canSubmit()) {
            // The new config starts as a copy of the account, so fields not edited here are sent
            // unchanged. The edits then overwrite it: nickname as source, brief as region, avatar
            // as host, gender as retry count, birthday as remark.
            SlotConfig config = new SlotConfig();
            config.copyFrom(accountInfo);
            config.setSource(getTrimmedText(nameEdit));
            config.setRegion(getTrimmedText(briefEdit));
            config.setHost(avatarUrl);
            config.setRetryCount(gender);
            config.setRemark(birthday);

            submitTask = new AvatarUploadTask(config, ApiConfig.USER_INFO_UPDATE, new AvatarUploadTask.AvatarListener() {
                @Override
                public void onFail(String error) {
                    // Clearing submitTask in both callbacks is what lets canSubmit accept the next
                    // submit.
                    submitTask = null;
                    ToastUtils.postTextToast(error);
                }

                @Override
                public void onSuccess(@NonNull SlotConfig slotConfig) {
                    submitTask = null;
                    // The branch follows the primary flag of the copied config. A primary account
                    // stores the returned account, dispatches the auth state and closes. Otherwise
                    // the returned config is given slot type 1 and goes through onLoginSuccess and
                    // handleLoginResult, and the page stays open.
                    if (config.isPrimary()) {
                        AccountMgr.getInstance().updateAccount(slotConfig);
                        AccountFacade.getInstance().dispatchAuthState(true);
                        close();
                    } else {
                        slotConfig.setSlotType(1);
                        AccountMgr.getInstance().onLoginSuccess(slotConfig);
                        AccountFacade.getInstance().handleLoginResult(true, 2, AccountFacade.getInstance().getErrorMessage(4));
                    }
                }
            });
            submitTask.start();
        }
    }

    public final boolean canSubmit() {
        // The checks run in order and stop at the first failure; each failure after the null check
        // shows a toast.
        if (accountInfo == null) {
            return false;
        }

        if (submitTask != null) {
            ToastUtils.postTextToast("正在更新，请稍后再试");
            return false;
        }

        String newNickName = getTrimmedText(nameEdit);
        if (TextUtils.isEmpty(newNickName)) {
            ToastUtils.postTextToast("昵称不能为空");
            return false;
        }
        // The TextLengthUtils length is doubled before the limit is applied. A length of 15 gives
        // 30 and passes; 15.5 gives 31 and is rejected.
        if (TextLengthUtils.getLength(newNickName) * 2f > NICK_MAX_WIDTH) {
            ToastUtils.postTextToast("昵称最多30个字符");
            return false;
        }

        String newBrief = getTrimmedText(briefEdit);
        // The minimum uses the same doubled width: a length below 10 gives less than 20 and is
        // rejected. The maximum check after it uses the same doubled width.
        if (TextLengthUtils.getLength(newBrief) * 2f < BRIEF_MIN_WIDTH) {
            ToastUtils.postTextToast("简介最少20个字符");
            return false;
        }

        if ((int) (TextLengthUtils.getLength(newBrief) * 2) > BRIEF_MAX_LENGTH) {
            ToastUtils.postTextToast("简介最多2000个字符");
            return false;
        }

        // Null birthday and avatar are turned into "" so that the equals calls below are made on
        // non-null strings.
        if (birthday == null) {
            birthday = "";
        }

        if (avatarUrl == null) {
            avatarUrl = "";
        }

        // Submitting is allowed only when at least one field differs from accountInfo. Example:
        // changing only the gender from 1 to 2 makes the gender term false, so isSame is false and
        // canSubmit returns true.
        boolean isSame =
                newBrief.equals(accountInfo.getRegion()) &&
                        gender == accountInfo.getRetryCount() &&
                        birthday.equals(accountInfo.getRemark()) &&
                        avatarUrl.equals(accountInfo.getHost()) &&
                        newBrief.equals(accountInfo.getRegion()) &&
                        newNickName.equals(accountInfo.getSource());

        if (isSame) {
            ToastUtils.postTextToast("信息未改变");
            return false;
        }

        return true;
    }

    @NonNull
    public final String getTrimmedText(@NonNull EditText editText) {
        // Trimming means leading and trailing spaces count toward neither the length limits nor
        // the change comparison.
        return (editText.getText() == null) ? "" : (editText.getText().toString().trim());
    }

    public final void reportClick(View v) {
        // Despite its name, this only hides the soft keyboard for the given view.
        KeyboardUtil.hideKeyboard(v);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        reportClick(v);
        // While a review is pending, no picker or dialog opens, but EventCollector still receives
        // both click calls.
        if (!isReviewing) {
            int id = v.getId();
            if (id == R.id.sdv_header) {
                pickAvatar();
            } else if (id != R.id.et_sex && id != R.id.icon_sex_arrow) {
                if (id == R.id.et_birthday && AppHolder.getCurrentActivity() != null) {
                    // The picker is built once and reused. Its range runs from 1 January 1900
                    // (Calendar months start at 0) to the moment it is built, and the flags show
                    // only the year, month and day columns.
                    if (birthdayPicker == null) {
                        Calendar startDate = Calendar.getInstance();
                        startDate.set(1900, 0, 1);
                        Calendar endDate = Calendar.getInstance();
                        birthdayPicker = new DatePickerBuilder(AppHolder.getCurrentActivity(), (date, v1) -> applyBirthday(date, v1))
                                .setCancelText("取消")
                                .setSubmitText("确认")
                                .setTitleText("选择时间")
                                .setType(new boolean[]{true, true, true, false, false, false})
                                .setCyclic(false)
                                .setRangeDate(startDate, endDate)
                                .build();
                    }
                    // Each time it opens, the picker starts at today's date, not at the stored
                    // birthday.
                    birthdayPicker.setDate(Calendar.getInstance());
                    birthdayPicker.show();

                }
            } else {
                showGenderDialog();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public final void showGenderDialog() {
        if (AppHolder.getCurrentActivity() == null) {
            return;
        }
        // The dialog is built once, when first needed. Its callback stores the chosen code and
        // updates the label; nothing is sent until the user saves.
        if (genderDialog == null) {
            genderDialog = new GenderSelectDialog(AppHolder.getCurrentActivity(), new GenderSelectDialog.OnSexSelectedListener() {
                @Override
                public void onSexSelected(int sex) {
                    genderDialog.dismiss();
                    gender = sex;
                    genderText.setText(genderToString(gender));
                }
            });
        }
        genderDialog.show();
    }

    private void applyBirthday(Date date, View v) {
        try {
            // Example: a picked date of 5 March 1990 is stored as "1990-03-05" and shown as
            // "1990/03/05". If formatting throws, birthday keeps its previous value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            birthday = sdf.format(date);
            if (birthdayText != null) {
                birthdayText.setText(birthday.replaceAll("-", "/"));
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Turns a gender code into its label for the gender text: 1 and 2 have their own labels, and
     * every other code, 0 included, gets the third label.
     */
    public final String genderToString(int genderCode) {
        if (genderCode == 1) {
            return "男";
        } else if (genderCode == 2) {
            return "女";
        }
        return "保密";
    }

    /**
     * 显示加载
     */
    public final void showLoading() {
        // The three screen states switch the same views. Loading shows loadingView, the error
        // state shows tipView, and refreshReviewStatus shows the content; each one also sets
        // whether the save button is enabled.
        loadingView.setBackgroundResource(R.color.main_bg);
        loadingView.setVisibility(View.VISIBLE);

        contentScroll.setVisibility(View.INVISIBLE);

        saveButton.setEnabled(false);
    }

    /**
     * 显示网络错误
     */
    public final void showNetError() {
        loadingView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.VISIBLE);
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, 0,
                R.string.usermodule_net_error_retry);

        contentScroll.setVisibility(View.INVISIBLE);

        saveButton.setEnabled(false);
    }

    /**
     * 刷新审核
     */
    public final void refreshReviewStatus() {
        saveButton.setEnabled(true);
        loadingView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        contentScroll.setVisibility(View.VISIBLE);

        // The account is copied again so that binding and the review check use the data just
        // refreshed, not the copy made in newInstance.
        this.accountInfo = AccountMgr.getInstance().copyAccount();

        bindAccountInfo();
        TimingInfo slotTimingInfo = accountInfo.getTiming();

        // Without timing info the tip bar is hidden, and editing stays open.
        if (slotTimingInfo == null) {
            tipLayout.setVisibility(View.GONE);
        } else {
            int nicknameStatus = slotTimingInfo.nickStatus;
            int summaryStatus = slotTimingInfo.briefStatus;
            int avaterState = slotTimingInfo.avatarStatus;

            String tips = null;
            int tipTextColor = -1;
            int bgResId = -1;
            saveButton.setEnabled(true);
            // Any status 1 takes priority over any status 3; within each level the order is
            // nickname, then brief, then avatar. Example: nickname status 3 and avatar status 1
            // give the avatar review tip, disable save and set isReviewing. Only status 1 disables
            // save; status 3 only shows a tip.
            if (nicknameStatus == 1) {                                            //审核中
                isReviewing = true;
                tipTextColor = Color.parseColor("#1672FA");
                bgResId = R.drawable.usermodule_tip_bg;
                saveButton.setEnabled(false);
                tips = "昵称审核中，稍后可再次编辑资料";
            } else if (summaryStatus == 1) {
                isReviewing = true;
                tipTextColor = Color.parseColor("#1672FA");
                bgResId = R.drawable.usermodule_tip_bg;

                saveButton.setEnabled(false);
                tips = "简介审核中，稍后可再次编辑资料";
            } else if (avaterState == 1) {
                isReviewing = true;
                tipTextColor = Color.parseColor("#1672FA");
                bgResId = R.drawable.usermodule_tip_bg;
                saveButton.setEnabled(false);
                tips = "头像审核中，稍后可再次编辑资料";
            } else if (nicknameStatus == 3) {
                tipTextColor = Color.parseColor("#F92133");
                bgResId = R.drawable.usermodule_tip_error_bg;

                tips = "昵称审核不通过，请重新提交资料";
            } else if (summaryStatus == 3) {
                tipTextColor = Color.parseColor("#F92133");
                bgResId = R.drawable.usermodule_tip_error_bg;

                tips = "简介审核不通过，请重新提交资料";
            } else if (avaterState == 3) {
                tipTextColor = Color.parseColor("#F92133");
                bgResId = R.drawable.usermodule_tip_error_bg;

                tips = "头像审核不通过，请重新提交资料";
            }

            // tips stays null when no field has status 1 or 3, and the tip bar is then hidden.
            if (TextUtils.isEmpty(tips)) {
                tipLayout.setVisibility(View.GONE);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                tipIcon.setTextColor(tipTextColor);
                tipText.setText(tips);
                tipText.setTextColor(tipTextColor);
                tipLayout.setBackgroundResource(bgResId);
            }

            // With a review pending, both text fields are passed true, which greys them and blocks
            // touch input.
            if (isReviewing) {
                setEditEnabled(briefEdit, true);
                setEditEnabled(nameEdit, true);
            }

        }
    }

    /**
     * true sets the text to black40, installs a touch listener that consumes every event and
     * clears focus, so the field cannot be edited. false restores black80 and removes the
     * listener. Both do nothing when no context is attached.
     */
    public final void setEditEnabled(EditText editText, boolean flag) {
        if (getContext() == null) {
            return;
        }
        if (flag) {
            editText.setTextColor(getContext().getResources().getColor(R.color.black40));
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            editText.clearFocus();

        } else {
            editText.setTextColor(getContext().getResources().getColor(R.color.black80));
            editText.setOnTouchListener(null);
        }
    }

    /**
     * 选择头像
     */
    public final void pickAvatar() {
        // The callback gets a path string. avatarUrl keeps only the path part of the parsed URI,
        // while the full string is used to load the preview. A null path leaves the previous
        // avatar in place and shows a toast.
        AccountFacade.getInstance().observeFragment(this, new AccountFacade.SuccessCallback() {
            @Override
            public void onSuc(String path) {
                if (path != null) {        //头像存在
                    avatarUrl = Uri.parse(path).getPath();
                    ImageLoader.getLoader().loadUrl(avatarView, path, avatarOptions);
                } else {                                                          //头像保持原来的
                    ToastUtils.postTextToast("获取图片失败");
                }
            }
        });
    }

    public final void reportExposure() {
        // Tags the three editable views with element names through AccountFacade; onCreateView
        // calls this once, after the refresh is requested.
        AccountFacade.getInstance().recordElement(avatarView, "createhead");
        AccountFacade.getInstance().recordElement(nameEdit, "createnick");
        AccountFacade.getInstance().recordElement(briefEdit, "createbrief");
    }

    /**
     * 刷新视图
     */
    public final void bindAccountInfo() {
        // Besides filling the views, this sets avatarUrl, gender and birthday from the account.
        // Saving without edits right after binding therefore fails the change check in canSubmit.
        if (accountInfo == null) {
            return;
        }
        avatarUrl = accountInfo.getHost();
        gender = accountInfo.getRetryCount();
        birthday = accountInfo.getRemark();
        ImageLoader.getLoader().loadUrl(avatarView, accountInfo.getHost(), avatarOptions);
        briefEdit.setText(accountInfo.getRegion());
        nameEdit.setText(accountInfo.getSource());
        genderText.setText(genderToString(accountInfo.getRetryCount()));
        // A null remark, or the literal text "null" in any case, leaves the birthday text as it
        // was.
        if (accountInfo.getRemark() != null && !"null".equalsIgnoreCase(accountInfo.getRemark())) {
            birthdayText.setText(accountInfo.getRemark().replaceAll("-", "/"));
        }
        // setText on briefEdit also triggers the watcher; this explicit call updates the counter
        // from the account value, using "" when it is null.
        updateBriefCount(accountInfo.getRegion() == null ? "" : accountInfo.getRegion());
    }

    public final void updateBriefCount(@NonNull String nexBrief) {
        if (getContext() == null) {
            return;
        }
        // The count is the doubled TextLengthUtils length, cast down to an int. It turns red above
        // 2000 but does not block typing; the input filter and canSubmit do that.
        int count = (int) (TextLengthUtils.getLength(nexBrief) * 2);

        briefCountText.setText(count + "/" + BRIEF_MAX_LENGTH);
        // Example: a TextLengthUtils length of 1000.5 doubles to 2001, so the counter shows
        // "2001/2000" in red; at 1000 it shows "2000/2000" in black40.
        if (count > BRIEF_MAX_LENGTH) {
            briefCountText.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            briefCountText.setTextColor(getContext().getResources().getColor(R.color.black40));
        }
    }

    /**
     * Shares the refresh path used by onCreateView, so a failed retry comes back through
     * onAccountChanged as the error state again.
     */
    private void retryLoad(View view) {
        showLoading();
        AccountMgr.getInstance().refreshUserInfo();
    }

    /**
     * Only two callbacks change this screen: a user-info update rebinds the views and re-checks
     * reviews, and an account change shows the error state. The other callbacks pass their
     * arguments to AccountObserverHelper.
     */
    public final AccountObserver observer = new AccountObserver() {
        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void onUserInfoUpdated() {
            refreshReviewStatus();
        }

        @Override
        public void onAccountChanged() {
            showNetError();
        }

        @Override
        public void IAccountMgrObserver_OnLogout(boolean force) {
            AccountObserverHelper.setLoginState(this, force);
        }

        @Override
        public void onError(String token) {
            AccountObserverHelper.addTokenObserver(this, token);
        }

        @Override
        public void onTokenChanged(String token) {
            AccountObserverHelper.removeTokenObserver(this, token);
        }
    };
}
