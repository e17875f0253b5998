/*
 * Shows an edit form for an existing album and sends the edited album back to the presenter.
 * onCreateView builds and wires the view, then loadAlbumDetail hides the form and calls the
 * presenter. The PublishView callbacks either show a retry message or bind the returned MyAlbum
 * into the title, brief, cover and category fields. Category names can be filled in silently
 * through a classify request guarded by classifyLoadFailed, or chosen in a two-level picker. On
 * submit, validateInput copies the checked form values into the shared album, which goes to the
 * presenter as a plain edit or, when a target id was given, through setAlbumProgress.
 */
package com.mironor.album.albummgr.publishalbum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;
import com.mironor.album.albummgr.data.pojo.AlbumClassify;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.widget.StateView;
import com.mironor.album.albummgr.widget.TouchConstraintLayout;

import picker.LinkagePicker;

import filter.LimitInputFilter;
import app.image.ImageLoader;
import app.player.PlayerFacade;
import app.support.AppHolder;
import app.toast.ToastUtils;
import app.ui.KeyboardUtil;
import app.ui.SpanUtil;
import app.ui.StatusBarUtils;
import ui.TextLengthUtils;

import imageloader.ImageLoadOptions;
import imageloader.PlaceholderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Description: 修改专辑界面
 */
public class ModifyAlbumFragment extends BaseFragment implements View.OnClickListener, PublishContract.PublishView {

    /**
     * Upper bound for the brief. validateInput and the live counter both compare it against the
     * doubled length from TextLengthUtils, and it is also passed to the brief's input filter.
     */
    public static final int MAX_BRIEF_LENGTH = 1000;

    /**
     * The title uses the same doubled-length rule. A getLength of 31 doubles to 62, which exceeds
     * 60, so validateInput rejects the title.
     */
    public static final int MAX_TITLE_LENGTH = 60;

    /**
     * Set by the factories and read only through getAlbumId; it may be null.
     */
    @Nullable
    public String albumId;

    /**
     * Owner id passed to the presenter each time the album details are loaded or reloaded.
     */
    public long ownerId;

    /**
     * When positive, submit goes through setAlbumProgress instead of editAlbum. newInstance leaves
     * it at 0.
     */
    public long targetCategoryId;

    public PublishAlbumPresenter presenter;

    /**
     * True while a classify request runs only to fill in missing category names. While it is set,
     * showLoading does nothing, an empty result or network error is handled quietly, and a result
     * fills in names instead of opening the picker.
     */
    public boolean classifyLoadFailed;

    /**
     * UI
     */
    public ViewGroup rootView;
    public TextView classifyText;
    public CheckBox protocolCheck;
    public TextView protocolText;
    public EditText titleEdit;
    public EditText briefEdit;
    public StateView stateView;
    public View contentRoot;
    public View cancelButton;
    public TextView okButton;
    public ImageLoadOptions imageOptions;
    public SimpleDraweeView coverView;
    public TextView coverFlagText;
    public LinkagePicker<AlbumClassify> classifyPicker;
    public KwTitleBar titleBar;
    public TextView descCountText;
    public View protocolLayout;
    public View coverFlagIcon;
    public View pressHolder;

    /**
     * Cover shown in the form. It starts as the album's cover and is replaced by a picked image
     * path; validateInput copies it into album.cover.
     */
    public String coverUrl;

    /**
     * Current top-level and second-level categories. bindAlbumData builds them from the album's
     * ids and names, and a picker selection replaces them.
     */
    public AlbumClassify category;
    public AlbumClassify subCategory;

    /**
     * Album delivered to onAlbumPublished; it stays null until then, and validateInput refuses to
     * submit while it is null.
     */
    public MyAlbum album;

    /**
     * The fields are assigned directly on the new instance, and targetCategoryId stays 0, so
     * submit uses editAlbum.
     */
    public static ModifyAlbumFragment newInstance(@Nullable String albumId, long uid) {
        ModifyAlbumFragment fragment = new ModifyAlbumFragment();
        fragment.albumId = albumId;
        fragment.ownerId = uid;
        return fragment;
    }

    /**
     * Like newInstance, but the third value becomes targetCategoryId, which switches submission to
     * setAlbumProgress when it is positive.
     */
    public static ModifyAlbumFragment newInstanceWithTarget(@Nullable String albumId, long uid, long targetStatus) {
        ModifyAlbumFragment fragment = new ModifyAlbumFragment();
        fragment.albumId = albumId;
        fragment.ownerId = uid;
        fragment.targetCategoryId = targetStatus;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSetStatusBarBlack = false;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_modify_album, container, false);
        PlayerFacade.getInstance().setPageId(rootView, "editalbum");
        imageOptions = PlaceholderFactory.createDisplayOptions(11);
        contentRoot = rootView.findViewById(R.id.cl_content_root);
        coverView = rootView.findViewById(R.id.sdv_cover);
        pressHolder = rootView.findViewById(R.id.btn_press_holder);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        okButton = rootView.findViewById(R.id.btn_ok);
        classifyText = rootView.findViewById(R.id.tv_classic);
        protocolLayout = rootView.findViewById(R.id.fl_protocol_check);
        protocolCheck = rootView.findViewById(R.id.protocol_check);
        protocolText = rootView.findViewById(R.id.protocol_text);
        titleEdit = rootView.findViewById(R.id.et_title);
        briefEdit = rootView.findViewById(R.id.et_desc);
        descCountText = rootView.findViewById(R.id.tv_desc_num);
        coverFlagText = rootView.findViewById(R.id.tv_cover_flag);
        coverFlagIcon = rootView.findViewById(R.id.icon_cover_flag);
        stateView = rootView.findViewById(R.id.state_view);
        titleBar = rootView.findViewById(R.id.in_title);
        // The layout's confirm button is relabelled for updating an existing album.
        okButton.setText("更新专辑");

        // Every view listed here routes to onClick, which tells them apart by identity.
        contentRoot.setOnClickListener(this);
        rootView.setOnClickListener(this);
        pressHolder.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        classifyText.setOnClickListener(this);
        coverView.setOnClickListener(this);
        stateView.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);

        initTitleBar(titleBar);

        // No category is set yet, so this clears the label.
        updateClassifyLabel();

        protocolCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            updateSubmitState();
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        });
        // setChecked only notifies the listener when the state actually changes, so
        // updateSubmitState is called explicitly afterwards to disable submit and show
        // pressHolder.
        protocolCheck.setChecked(false);

        updateSubmitState();

        titleEdit.setFilters(new InputFilter[]{new LimitInputFilter(MAX_TITLE_LENGTH, "标题最多" + MAX_TITLE_LENGTH + "个字符")});
        briefEdit.setFilters(new InputFilter[]{new LimitInputFilter(MAX_BRIEF_LENGTH, "简介最多" + MAX_BRIEF_LENGTH + "个字符")});
        // Live counter for the brief. It also fires when bindAlbumData calls setText, so the count
        // matches the loaded text.
        briefEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // updateDescCount needs resources, so text changes after detach are ignored.
                if (getContext() == null) {
                    return;
                }
                updateDescCount(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setupTouchDispatch(rootView);
        // The presenter must exist before loadAlbumDetail, which calls it immediately.
        presenter = new PublishAlbumPresenter(this);
        loadAlbumDetail();
        setupAgreementText();
        bindReportIds();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        presenter.destroy();
        super.onDestroyView();
    }

    /**
     * Load entry point, used at start and by the retry button. It calls the presenter with
     * ownerId, hides the form and uses the transparent title bar until onAlbumPublished shows the
     * content.
     */
    public final void loadAlbumDetail() {
        presenter.deleteAlbum(ownerId);
        contentRoot.setVisibility(View.INVISIBLE);
        setTitleBarStyle(false);
    }

    public final void initTitleBar(KwTitleBar titleBar) {
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                PlayerFacade.getInstance().setElementId(titleBar.getBackView(), "return");
                ModifyAlbumFragment.this.close();
            }
        });

        titleBar.setMainTitle("修改专辑");
    }

    /**
     * The category objects are rebuilt from the ids and names stored on the album, so a later
     * picker choice replaces them without touching album until validateInput runs.
     */
    public final void bindAlbumData() {
        titleEdit.setText(album.albumName);
        coverUrl = album.cover;
        updateCover();
        briefEdit.setText(album.richText);
        subCategory = new AlbumClassify();
        category = new AlbumClassify();
        subCategory.enumId = album.classifyId;
        subCategory.enumName = album.classifyName;
        category.enumId = album.categoryId;
        category.enumName = album.categoryName;
        updateClassifyLabel();
        // ids are known but names are missing: fetch the classify list silently to fill in the names
        classifyLoadFailed = (TextUtils.isEmpty(category.enumName) || TextUtils.isEmpty(subCategory.enumName))
                && category.enumId > 0 && subCategory.enumId > 0;
        // Example: ids 3 and 12 with an empty name set the flag and start a silent lookup. If
        // either id is 0, the flag stays false, the label stays empty, and validateInput later
        // falls back to the album's ids.
        if (classifyLoadFailed) {
            presenter.chooseClassify();
        }
        // A status of 1 locks the matching field. When the status object is absent, both fields
        // stay as they were.
        MyAlbum.AlbumEditStatus statusInfo = album.albumEditStatus;
        if (statusInfo != null) {
            setEditableState(titleEdit, statusInfo.nameStatus == 1);
            setEditableState(briefEdit, statusInfo.richTextStatus == 1);
        }
    }

    /**
     * Any touch hides the keyboard. The content layout's listener returns false, so the event
     * still reaches its children.
     */
    public final void setupTouchDispatch(View rootView) {
        KeyboardUtil.bindHideOnTouch(rootView);
        if (contentRoot instanceof TouchConstraintLayout) {
            ((TouchConstraintLayout)contentRoot).setOnDispatchTouchEventListener(new TouchConstraintLayout.OnDispatchTouchEventListener() {
                @Override
                public boolean onDispatchTouchEvent(MotionEvent ev) {
                    KeyboardUtil.hideKeyboard(rootView);
                    return false;
                }
            });
        }
    }

    @SuppressLint("StringFormatInvalid")
    public final void setupAgreementText() {
        // The keyword includes a leading and a trailing space. Both spans find it by compiling it
        // as a regex, so the spaces are part of the highlighted, clickable range.
        String key1 = " 知识产权保护及声明 ";
        String text = "已阅读" + key1;
        SpannableString span = new SpannableString(text);
        SpanUtil.setClickSpan(span, Pattern.compile(key1, Pattern.CASE_INSENSITIVE), 0, v -> onAgreementClick(v), null, protocolText);
        SpanUtil.setColorSpan(ContextCompat.getColor(getActivity(), R.color.app_theme_color), span, Pattern.compile(key1, Pattern.CASE_INSENSITIVE), 0);
        protocolText.setText(span);
    }

    /**
     * Opens the user agreement URL only when an upload config is available; otherwise the tap does
     * nothing.
     */
    public static void onAgreementClick(Object v) {
        PlayerFacade playerFacade = PlayerFacade.getInstance();
        if (playerFacade.getUploadConfig() != null) playerFacade.openThirdPartyPage(playerFacade.getUploadConfig().getUserAgreementUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also forwarded to PlayerFacade, since the cover pick is started through PlayerFacade
        // with this fragment.
        PlayerFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == coverView) {
            // A cover status of 1 blocks picking. A missing album or edit status lets the pick go
            // ahead.
            if (album != null && album.albumEditStatus != null && album.albumEditStatus.coverStatus == 1) {
                ToastUtils.postTextToastSafe("请审核完成再修改");
            } else {
                PlayerFacade.getInstance().pickAudio(this, new PlayerFacade.FacadeFilterSuccessCallback() {
                    @Override
                    public boolean accept(int w, int h, long size) {
                        // 5242880 is 5 × 1024 × 1024 bytes. A 750×750 image of 5,242,879 bytes
                        // passes, while one 749 pixels wide or exactly 5,242,880 bytes is
                        // rejected.
                        if (w < 750 || (h < 750) || size >= 5242880L) {
                            ToastUtils.postTextToast("\"请保证分辨率不低于750*750\" 并且 \"请保证图片大小小于5M\"");
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onSuc(String resultPath) {
                        if (resultPath == null) {
                            ToastUtils.postTextToast("获取图片失败");
                            return;
                        }
                        // The path is only held locally; album.cover changes when validateInput
                        // runs.
                        coverUrl = resultPath;
                        updateCover();
                    }
                });
            }
        } else if (v == cancelButton) {
            close();
        } else if (v == okButton) {
            // validateInput writes the form into album, so both presenter paths receive the edited
            // values.
            if (validateInput()) {
                if (targetCategoryId > 0) {
                    presenter.setAlbumProgress(album, targetCategoryId);
                } else {
                    presenter.editAlbum(album);
                }
            }
        } else if (v == classifyText) {
            // Clearing the flag makes the next classify result open the picker and lets the
            // loading view show.
            classifyLoadFailed = false;
            presenter.chooseClassify();
        } else if (v == pressHolder) {
            ToastUtils.postTextToast("请先同意协议");
        } else if (v == protocolLayout) {
            // Toggling the checkbox fires its listener, which refreshes the submit state.
            protocolCheck.setChecked(!protocolCheck.isChecked());
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void Resume() {
        super.Resume();
        // Reapplies the status bar style to the current activity each time Resume runs.
        StatusBarUtils.applyStatusBarStyle(AppHolder.getCurrentActivity());
    }

    /**
     * Checks run in this order: album present, protocol checked, title, categories, brief. Each
     * failure shows a toast except a missing album. Values already written to album, such as the
     * title and then the category ids, stay written when a later check fails.
     */
    public final boolean validateInput() {
        if (album == null) {
            return false;
        } else if (!(protocolCheck != null && protocolCheck.isChecked())) {
            ToastUtils.postTextToast("请先同意协议");
            return false;
        } else {
            String title = (titleEdit.getText() == null ? "" : titleEdit.getText().toString());
            if (TextUtils.isEmpty(title)) {
                ToastUtils.postTextToast("标题不能为空");
                return false;

            } else if (TextLengthUtils.getLength(title) * 2 > MAX_TITLE_LENGTH) {
                ToastUtils.postTextToast("标题最多" + MAX_TITLE_LENGTH + "个字符");
                return false;
            }
            album.albumName = title;
            // Picker or bound ids take priority, and non-positive ids fall back to the album's
            // own. Example: category id 0 with album.categoryId 5 submits 5, while 0 on both sides
            // is rejected.
            long categoryId = category == null ? 0 : category.enumId;
            long classifyId = subCategory == null ? 0 : subCategory.enumId;
            if (categoryId <= 0) {
                categoryId = album.categoryId;
            }
            if (classifyId <= 0) {
                classifyId = album.classifyId;
            }
            if (categoryId <= 0 || classifyId <= 0) {
                ToastUtils.postTextToast("分类信息获取失败，请重新选择分类");
                return false;
            }
            album.categoryId = categoryId;
            album.classifyId = classifyId;
            String desc = (briefEdit.getText() == null ? "" : briefEdit.getText().toString());
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.postTextToast("简介不能为空");
                return false;
            } else if (TextLengthUtils.getLength(desc) * 2 > MAX_BRIEF_LENGTH) {
                ToastUtils.postTextToast("简介最多" + MAX_BRIEF_LENGTH + "个字符");
                return false;
            }
            album.richText = desc;
            album.cover = coverUrl;
        }
        return true;
    }

    /**
     * True means locked: the text turns grey and the listener returns true, consuming every touch
     * so the field never gains focus, while clearFocus drops any focus it has. False restores the
     * dark text and removes the listener.
     */
    public final void setEditableState(EditText editText, boolean modifyState) {
        if (getContext() == null) {
            return;
        }
        if (modifyState) {
            editText.setTextColor(getContext().getResources().getColor(R.color.black40));
            editText.setOnTouchListener((v, event) -> {
                ToastUtils.postTextToastSafe("请审核完成再修改");
                return true;
            });
            editText.clearFocus();
        } else {
            editText.setTextColor(getContext().getResources().getColor(R.color.black80));
            editText.setOnTouchListener(null);
        }
    }

    /**
     * Submit is enabled exactly when the box is checked. pressHolder, visible while it is
     * unchecked, answers clicks with the agree-first toast.
     */
    public final void updateSubmitState() {
        boolean protocolPass = protocolCheck != null && protocolCheck.isChecked();
        okButton.setEnabled(protocolPass);
        pressHolder.setVisibility(protocolPass ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * An empty url leaves the flag text and icon visible. Otherwise the image loads and both flag
     * views are hidden.
     */
    public final void updateCover() {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        ImageLoader.getLoader().loadUrl(coverView, coverUrl, imageOptions);
        coverFlagText.setVisibility(View.INVISIBLE);
        coverFlagIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * The label reads "category | sub" and is empty unless both names are present.
     */
    public final void updateClassifyLabel() {
        if (category == null || subCategory == null || TextUtils.isEmpty(category.enumName) || TextUtils.isEmpty(subCategory.enumName)) {
            classifyText.setText("");
        } else {
            classifyText.setText(category.enumName + " | " + subCategory.enumName);
        }
    }

    /**
     * Replaces the form with a network-unavailable message whose retry button reruns
     * loadAlbumDetail.
     */
    @Override
    public void onPublishStart() {
        contentRoot.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.showMessageWithButton("网络不可用，请检查网络设置", "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                loadAlbumDetail();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public void onAlbumPublished(MyAlbum album) {
        stateView.setVisibility(View.INVISIBLE);
        contentRoot.setVisibility(View.VISIBLE);
        // album is stored first because bindAlbumData reads this.album.
        this.album = album;
        bindAlbumData();
        setTitleBarStyle(true);
    }

    @Override
    public void showLoading(boolean show) {
        // Suppressed during the silent name lookup so the form stays uncovered.
        if (classifyLoadFailed) {
            return;
        }
        if (show) {
            KeyboardUtil.hideKeyboard(stateView);
            stateView.setVisibility(View.VISIBLE);
            stateView.showLoading();
        } else {
            stateView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAlbumCreated(String message) {
        ToastUtils.postTextToast(message);
        // The title bar takes the album style, so the screen keeps a visible back control.
        setTitleBarStyle(true);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.postTextToast(text);
    }

    @Override
    public void onPublishFinished(String message) {
        ToastUtils.postTextToast(message);
        // Toasts the message, then leaves the screen through close, which also hides the keyboard.
        close();
    }

    @Override
    public void onNetworkError() {
        // A failure during the silent lookup gets a hint to pick the category manually instead of
        // the generic network message.
        if (classifyLoadFailed) {
            classifyLoadFailed = false;
            ToastUtils.postTextToast("分类信息加载失败，请点击分类栏选择");
            return;
        }
        ToastUtils.postTextToast("网络不可用，请检查网络设置");
    }

    @Override
    public void onClassifyLoaded(List<AlbumClassify> classifies) {
        // A null or empty list ends any silent lookup without a toast or a picker.
        if (classifies == null || classifies.isEmpty()) {
            classifyLoadFailed = false;
            return;
        }
        if (classifyLoadFailed) {
            classifyLoadFailed = false;
            applyClassifyNames(classifies);
            return;
        }
        // A second picker is not stacked while one is already showing.
        if (classifyPicker != null && classifyPicker.isShowing()) {
            return;
        }
        List<AlbumClassify> categorys = new ArrayList<>();
        List<List<AlbumClassify>> subCategorys = new ArrayList<>();
        // Keeps only usable categories, and the two lists stay index-aligned so subCategorys[i]
        // holds the children of categorys[i]. Example: from A (id 1, two subs) and B (id 0), only
        // A is kept.
        for (AlbumClassify category : classifies) {
            if (category != null && category.enumId > 0
                    && !TextUtils.isEmpty(category.enumName) && category.subLevels != null && !category.subLevels.isEmpty()) {
                categorys.add(category);
                subCategorys.add(category.subLevels);
            }
        }
        if (categorys.isEmpty()) {
            ToastUtils.postTextToast("分类信息获取失败，请稍后重试");
            return;
        }
        classifyPicker = new LinkagePicker<>(getContext());
        PlayerFacade.getInstance().setPageId(classifyPicker, "editalbum");
        // A selection replaces both category fields; album itself is updated only in
        // validateInput.
        classifyPicker.show(categorys, subCategorys, new LinkagePicker.OnSelectListener<AlbumClassify>() {
            @Override
            public void onSelect(AlbumClassify category, AlbumClassify sub) {
                ModifyAlbumFragment.this.category = category;
                ModifyAlbumFragment.this.subCategory = sub;
                updateClassifyLabel();
            }
        });
    }

    @Override
    public void showRealNameDialog(int status) {
    }

    @Override
    public void close() {
        // The keyboard is hidden before the base close runs.
        KeyboardUtil.hideKeyboard(getView());
        super.close();
    }

    public final void updateDescCount(@NonNull String title) {
        if (getContext() == null) {
            return;
        }
        // The length is doubled and truncated to int. A length of 400.5 shows "801/1000" in grey,
        // and 600 shows "1200/1000" in red.
        int curLength = (int) (TextLengthUtils.getLength(title) * 2);
        descCountText.setText(curLength + "/" + MAX_BRIEF_LENGTH);
        if (curLength > MAX_BRIEF_LENGTH) {
            descCountText.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            descCountText.setTextColor(getContext().getResources().getColor(R.color.black40));
        }
    }

    /**
     * False gives a transparent bar with a black back icon and dark title for loading or error
     * states. True gives a blue bar with a white title once an album is shown or after
     * onAlbumCreated.
     */
    public final void setTitleBarStyle(boolean hasAlbum) {
        if (hasAlbum) {
            titleBar.setBackIcon(R.drawable.icon_album_back);
            titleBar.setBackgroundResource(R.color.skin_high_blue_color);
            titleBar.setMainTitleColor(0xFFFFFFFF);
        } else {
            titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
            titleBar.setBackgroundResource(R.color.transparent);
            titleBar.setMainTitleColor(getResources().getColor(R.color.black80));
        }
    }

    /**
     * Names are matched by id across every category. If a sub id appears under several categories,
     * the last one's name wins, because the inner break only ends that category's search. A toast
     * follows if either name is still empty.
     */
    public final void applyClassifyNames(List<AlbumClassify> categorys) {
        if (category == null || subCategory == null) {
            return;
        }
        for (AlbumClassify config : categorys) {
            if (config == null) {
                continue;
            }
            if (config.enumId == category.enumId) {
                category.enumName = config.enumName;
            }
            if (config.subLevels == null) {
                continue;
            }
            for (AlbumClassify item : config.subLevels) {
                if (item != null && item.enumId == subCategory.enumId) {
                    subCategory.enumName = item.enumName;
                    break;
                }
            }
        }
        updateClassifyLabel();
        if (TextUtils.isEmpty(category.enumName) || TextUtils.isEmpty(subCategory.enumName)) {
            ToastUtils.postTextToast("分类信息加载失败，请点击分类栏选择");
        }
    }

    public final String getAlbumId() {
        return albumId;
    }

    /**
     * Sets the report element ids on PlayerFacade; protocolLayout and protocolCheck share
     * "agreement".
     */
    public void bindReportIds() {
        PlayerFacade.getInstance().setElementId(classifyText, "choose");
        PlayerFacade.getInstance().setElementId(titleEdit, "edittitle");
        PlayerFacade.getInstance().setElementId(briefEdit, "editbrief");
        PlayerFacade.getInstance().setElementId(coverView, "editcover");
        PlayerFacade.getInstance().setElementId(protocolLayout, "agreement");
        PlayerFacade.getInstance().setElementId(protocolCheck, "agreement");
        PlayerFacade.getInstance().setElementId(cancelButton, "cancelbottom");
        PlayerFacade.getInstance().setElementId(classifyText, "choose");
    }

}
