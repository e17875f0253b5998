/*
 * Runs the create-album form: onCreateView binds the views, routes each clickable one to onClick
 * and builds a PublishAlbumPresenter, which reports back through the PublishView callbacks below.
 * The agreement checkbox gates the create button through updateSubmitState, the classify picker
 * fills parentClassify and subClassify, and the image picker fills coverUrl. On create,
 * validateInput checks the form and packs it into a fresh LocalAlbum, which is passed to
 * presenter.publishAlbum. Title and description are measured as TextLengthUtils.getLength doubled,
 * against 60 and 1000, both in validation and in the live description counter.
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
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;
import com.mironor.album.albummgr.data.pojo.AlbumClassify;
import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.widget.TouchConstraintLayout;

import app.dialog.ConfirmDialog;
import filter.LimitInputFilter;
import app.image.ImageLoader;
import app.player.PlayerFacade;
import picker.LinkagePicker;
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
 * 创建专辑的多数逻辑就在这里
 */
public class PublishAlbumFragment extends BaseFragment implements View.OnClickListener, PublishContract.PublishView {
    public static PublishAlbumFragment newInstance(String from) {
        PublishAlbumFragment fragment = new PublishAlbumFragment();
        // The tag is kept in a plain field rather than in fragment arguments, and getSourceTag
        // returns it.
        fragment.sourceTag = from;
        return fragment;
    }

    /**
     * Both limits are compared with TextLengthUtils.getLength times two, not with the raw
     * character count; the input filters in onCreateView get the same numbers.
     */
    public static final int MAX_TITLE_LENGTH = 60;
    public static final int MAX_BRIEF_LENGTH = 1000;

    public View rootView;
    public SimpleDraweeView coverImage;
    public EditText titleEdit;
    public EditText descEdit;

    public View loadingView;
    public View createButton;
    public View cancelView;
    public View pressHolder;
    public TextView protocolText;
    public CheckBox protocolCheckBox;
    public View protocolCheckLayout;
    public TextView classifyText;
    public String coverUrl;
    public ImageLoadOptions uploadHelper;
    public KwTitleBar titleBar;
    public String sourceTag;
    public TextView descCountText;
    public TextView coverFlagText;
    public View coverFlagIcon;
    public LocalAlbum localAlbum;

    public LinkagePicker<AlbumClassify> classifyPicker;
    public PublishAlbumPresenter presenter;
    public AlbumClassify parentClassify;
    public AlbumClassify subClassify;
    public View headerLocateView;

    /**
     * The agreement argument is ignored, and nothing opens while PlayerFacade has no upload
     * config.
     */
    public static void openAgreement(Object agreement) {
        // 跳转到相关协议
        PlayerFacade playerFacade = PlayerFacade.getInstance();
        if (playerFacade.getUploadConfig() != null) {
            playerFacade.openThirdPartyPage(playerFacade.getUploadConfig().getUserAgreementUrl());
        }
    }

    public final String getSourceTag() {
        return sourceTag;
    }

    /**
     * While the box is unchecked the create button is disabled and pressHolder is visible, so a
     * tap lands on pressHolder and onClick shows the agree-first toast instead.
     */
    public final void updateSubmitState() {
        boolean canSubmit = (protocolCheckBox != null && protocolCheckBox.isChecked());
        createButton.setEnabled(canSubmit);
        pressHolder.setVisibility(canSubmit ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Each call replaces localAlbum, and the first failing check toasts and returns false, leaving
     * the album only partly filled. The order is agreement, title, classify, description; the
     * cover is not checked, so coverUrl may still be null when this returns true.
     */
    public final boolean validateInput() {
        localAlbum = new LocalAlbum();
        // 检测协议是否勾选
        boolean agreementChecked = (protocolCheckBox != null && protocolCheckBox.isChecked());
        if (!agreementChecked) {
            ToastUtils.postTextToast("请先同意协议");
            return false;
        }

        // 标题最多不超过60个字符
        // 名字
        String name = (titleEdit.getText() == null) ? "" : titleEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.postTextToast("标题不能为空");
            return false;
        }
        // Example: a measured length of 30 gives 60 and passes, while 31 gives 62 and is rejected.
        if (TextLengthUtils.getLength(name) * 2 > MAX_TITLE_LENGTH) {
            ToastUtils.postTextToast("标题最多" + MAX_TITLE_LENGTH + "个字符");
            return false;
        }
        localAlbum.name = name;

        // The classify label is non-empty only after refreshClassifyText saw both classify fields
        // set, so the enumId reads below rely on that being the only writer of classifyText.
        String albumClassic = (classifyText.getText() == null) ? "" : classifyText.getText().toString();
        if (TextUtils.isEmpty(albumClassic)) {
            ToastUtils.postTextToast("请选择分类");
            return false;
        }
        localAlbum.classifyId = subClassify.enumId;
        localAlbum.parentClassifyId = parentClassify.enumId;

        // 简介最多不超过1000个字符
        String desc = (descEdit.getText() == null)? "" : descEdit.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.postTextToast("简介不能为空");
            return false;
        }
        // Example: a measured length of 500 gives 1000 and passes, while 501 gives 1002 and is
        // rejected.
        if (TextLengthUtils.getLength(desc) * 2 > MAX_BRIEF_LENGTH) {
            ToastUtils.postTextToast("简介最多" + MAX_BRIEF_LENGTH + "个字符");
            return false;
        }
        // This stores the EditText's Editable itself, not the checked desc string.
        localAlbum.desc = descEdit.getText();

        localAlbum.cover = coverUrl;

        return true;
    }

    public final void setupTitleBar(final KwTitleBar titleBar) {
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                PlayerFacade.getInstance().setElementId(titleBar.getBackView(), "return");
                close();
            }
        });
        titleBar.setBackIcon(R.drawable.icon_album_back);
        titleBar.setBackgroundResource(R.color.skin_high_blue_color);
        titleBar.setMainTitle("创建专辑");
        // -1 as an ARGB color int is 0xFFFFFFFF, opaque white.
        titleBar.setMainTitleColor(-1);
    }

    @SuppressLint("StringFormatInvalid")
    public final void setupAgreementText() {
        // The spaces on both sides of the name are needed, because both spans below look for the
        // name wrapped in single spaces; changing this text means changing the patterns too.
        SpannableString agreementText = new SpannableString("已阅读 " + "知识产权保护及声明" + " ");
        SpanUtil.setClickSpan(agreementText, Pattern.compile(" 知识产权保护及声明 ", Pattern.CASE_INSENSITIVE), 0,
                PublishAlbumFragment::openAgreement, null, protocolText);
        int agreementColor = ContextCompat.getColor(getActivity(), R.color.app_theme_color);
        SpanUtil.setColorSpan(agreementColor, agreementText, Pattern.compile(" 知识产权保护及声明 ", Pattern.CASE_INSENSITIVE), 0);
        protocolText.setText(agreementText);
    }

    /**
     * Touches on the view hide the keyboard through bindHideOnTouch. A TouchConstraintLayout also
     * hides it on every dispatched touch, and false is handed back to it from its listener.
     */
    public final void setupTouchDispatch(final View view) {
        KeyboardUtil.bindHideOnTouch(view);
        if (view instanceof TouchConstraintLayout) {
            ((TouchConstraintLayout) view).setOnDispatchTouchEventListener(new TouchConstraintLayout
                    .OnDispatchTouchEventListener() {
                @Override
                public boolean onDispatchTouchEvent(MotionEvent ev) {
                    KeyboardUtil.hideKeyboard(view);
                    return false;
                }
            });
        }
    }

    /**
     * Each tag is registered through PlayerFacade.setElementId; the checkbox and its surrounding
     * layout share the tag "agreement".
     */
    public void reportViewIds() {
        PlayerFacade.getInstance().setElementId(classifyText, "choose");
        PlayerFacade.getInstance().setElementId(titleEdit, "edittitle");
        PlayerFacade.getInstance().setElementId(descEdit, "editbrief");
        PlayerFacade.getInstance().setElementId(coverImage, "editcover");
        PlayerFacade.getInstance().setElementId(protocolCheckLayout, "agreement");
        PlayerFacade.getInstance().setElementId(protocolCheckBox, "agreement");
        PlayerFacade.getInstance().setElementId(cancelView, "cancelbottom");
        PlayerFacade.getInstance().setElementId(classifyText, "choose");
        PlayerFacade.getInstance().setElementId(createButton, "bottomcreate");
    }

    /**
     * Displays the picked file path in the cover view with the options made in onCreateView, then
     * hides the placeholder text and icon; nothing here sends the image anywhere.
     */
    public final void uploadCover() {
        ImageLoader.getLoader().loadUrl(coverImage, coverUrl, uploadHelper);
        coverFlagText.setVisibility(View.INVISIBLE);
        coverFlagIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Both levels must be present, or the label is cleared. Example: parent "A" and child "B" give
     * "A | B".
     */
    public final void refreshClassifyText() {
        if (parentClassify != null && subClassify != null) {
            classifyText.setText(parentClassify.enumName + " | " + subClassify.enumName);
        } else {
            classifyText.setText("");
        }
    }

    /**
     * Uses the same doubled length as validateInput. Example: a measured length of 501 shows
     * "1002/1000" in red, and 500 shows "1000/1000" in the grey colour.
     */
    public final void updateDescCount(@NonNull String text) {
        if (getContext() == null) {
            return;
        }
        int currentLength = (int) (TextLengthUtils.getLength(text) * 2);
        descCountText.setText(currentLength + "/" + MAX_BRIEF_LENGTH);
        if (currentLength > MAX_BRIEF_LENGTH) {
            descCountText.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            descCountText.setTextColor(getContext().getResources().getColor(R.color.black40));
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        StatusBarUtils.applyStatusBarStyle(getActivity());
    }

    @Override
    public void close() {
        // The keyboard is hidden before the base close runs, while getView still returns this
        // fragment's view.
        KeyboardUtil.hideKeyboard(getView());
        super.close();
    }

    @Override
    public void Pause() {
        super.Pause();
    }

    @Override
    public void onNetworkError() {
        ToastUtils.postTextToast("网络不可用，请检查网络设置");
    }

    @Override
    public void onPublishStart() {

    }

    @Override
    public void onAlbumCreated(String message) {
        ToastUtils.postTextToast(message);
        // The screen closes after the toast, so the user does not stay on the form.
        close();
    }

    @Override
    public void onAlbumPublished(MyAlbum newAlbum) {
    }

    @Override
    public void onClassifyLoaded(List<AlbumClassify> classifies) {
        // If a picker is already open, a second load is ignored rather than stacking another
        // picker. A null or empty list also shows nothing.
        if (classifyPicker != null && classifyPicker.isShowing()) {
            return;
        }

        if (classifies == null || classifies.isEmpty()) {
            return;
        }

        // The second-level lists are built in the same index order as the first level, so the
        // picker can pair each parent with its own subLevels.
        List<List<AlbumClassify>> secondaryClassifies = new ArrayList<>();
        for (int i = 0; i < classifies.size(); i++) {
            secondaryClassifies.add(classifies.get(i).subLevels);
        }
        classifyPicker = new LinkagePicker<>(getContext());
        PlayerFacade.getInstance().setPageId(classifyPicker, "createalbum");

        classifyPicker.show(classifies, secondaryClassifies, new LinkagePicker.OnSelectListener<AlbumClassify>() {
            @Override
            public void onSelect(AlbumClassify albumFirst, AlbumClassify albumSecondary) {
                // The picked pair is stored before the label is refreshed; validateInput later
                // reads both enumIds.
                parentClassify = albumFirst;
                subClassify = albumSecondary;
                refreshClassifyText();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlayerFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every click is wrapped in the EventCollector before and after calls, including clicks
        // that match no branch.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == coverImage) {
            PlayerFacade.getInstance().pickAudio(this, new PlayerFacade.FacadeFilterSuccessCallback() {
                @Override
                public boolean accept(int width, int height, long length) {
                    // A picture is accepted only if both sides are at least 750 and its length is
                    // below 5 * 1024 * 1024 = 5242880. Example: 800x600 fails on height, and
                    // 800x800 at exactly 5242880 fails on size.
                    if(width < 750 || height < 750 || length >= 5 * 1024 * 1024) {
                        ToastUtils.postTextToast("\"请保证分辨率不低于750*750\" 并且 \"请保证图片大小小于5M\"");
                        return false;
                    }
                    return true;
                }
                @Override
                public void onSuc(String filePath) {
                    if(filePath == null) {
                        ToastUtils.postTextToast("获取图片失败");
                        return;
                    }
                    coverUrl = filePath;
                    uploadCover();
                }
            });
        } else if (v == cancelView) {
            close();
        } else if (v == createButton) {
            // Nothing is sent unless every check passes; validateInput has already shown the toast
            // for the first failure.
            if (validateInput()) {
                presenter.publishAlbum(localAlbum);
            }
        } else if (v == classifyText) {
            presenter.chooseClassify();
        } else if (v == pressHolder) {
            ToastUtils.postTextToast("请先同意协议");
        } else if (v == protocolCheckLayout) {
            // Tapping the surrounding layout toggles the box, and its change listener then updates
            // the button state.
            protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_album, container, false);

        PlayerFacade.getInstance().setPageId(rootView, "createalbum");
        // These display options are used later by uploadCover when the picked cover is shown.
        uploadHelper = PlaceholderFactory.createDisplayOptions(11);
        coverImage = rootView.findViewById(R.id.sdv_cover);
        pressHolder = rootView.findViewById(R.id.btn_press_holder);
        cancelView = rootView.findViewById(R.id.btn_cancel);
        createButton = rootView.findViewById(R.id.btn_ok);
        classifyText = rootView.findViewById(R.id.tv_classic);
        protocolCheckLayout = rootView.findViewById(R.id.fl_protocol_check);
        protocolCheckBox = rootView.findViewById(R.id.protocol_check);
        titleEdit = rootView.findViewById(R.id.et_title);
        descEdit = rootView.findViewById(R.id.et_desc);
        descCountText = rootView.findViewById(R.id.tv_desc_num);
        coverFlagText = rootView.findViewById(R.id.tv_cover_flag);
        coverFlagIcon = rootView.findViewById(R.id.icon_cover_flag);
        loadingView = rootView.findViewById(R.id.in_loading);
        headerLocateView = rootView.findViewById(R.id.v_header_locate);
        titleBar = rootView.findViewById(R.id.in_title);
        protocolText = rootView.findViewById(R.id.protocol_text);
        CommonLoadingView loading = rootView.findViewById(R.id.loading);
        loading.setTextMessage("请稍后...");

        // rootView and loadingView get click listeners but have no branch in onClick, so their
        // clicks only reach the event collector.
        rootView.setOnClickListener(this);
        pressHolder.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        createButton.setOnClickListener(this);
        classifyText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        protocolCheckLayout.setOnClickListener(this);

        setupTitleBar(titleBar);
        // This runs before any classify is chosen, so both fields are still null and the label
        // starts empty.
        refreshClassifyText();
        protocolCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
                        updateSubmitState();
                        EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
                    }
                }
        );
        // The change listener fires only on later toggles, so the button state for the initial
        // checkbox value is set here once.
        updateSubmitState();

        titleEdit.setFilters(new InputFilter[]{new LimitInputFilter(MAX_TITLE_LENGTH, "标题最多" + MAX_TITLE_LENGTH + "个字符")});
        descEdit.setFilters(new InputFilter[]{new LimitInputFilter(MAX_BRIEF_LENGTH, "简介最多" + MAX_BRIEF_LENGTH + "个字符")});
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getContext() == null) {
                    return;
                }
                updateDescCount((s == null) ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setupTouchDispatch(rootView);

        // The presenter is created only after every view field is bound, because its callbacks
        // below use those views.
        presenter = new PublishAlbumPresenter(this);

        setupAgreementText();
        reportViewIds();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed before the base teardown.
        presenter.destroy();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header spacer grows by the title bar's layout height. It runs once for each newly
        // inflated view, so the spacer's height from the layout gets the title bar's height added
        // to it once.
        ViewGroup.LayoutParams params1 = titleBar.getLayoutParams();
        ViewGroup.LayoutParams params2 = headerLocateView.getLayoutParams();
        params2.height += params1.height;
        headerLocateView.setLayoutParams(params2);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.postTextToast(text);
    }

    @Override
    public void showRealNameDialog(int videoTag) {
        // The account type is read again for each branch. For 0 and 3 the dialog's confirm opens
        // real-name authentication, for 1 the confirm does nothing, and any other value only shows
        // a retry toast.
        if (PlayerFacade.getInstance().getAccountType() == 0) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setDesc("您尚未实名认证，请先进行实名认证");
            builder.setYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            PlayerFacade.getInstance().openRealNameAuth();
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    }
            ).create().showDialog();
        } else if (PlayerFacade.getInstance().getAccountType() == 1) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setDesc("当前实名认证信息处于审核中，请审核通过后尝试");
            builder.setYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }
            ).create().showDialog();
        } else if (PlayerFacade.getInstance().getAccountType() == 3) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setDesc("您的实名认证审核不通过，请重新实名");
            builder.setYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            PlayerFacade.getInstance().openRealNameAuth();
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    }
            ).create().showDialog();
        } else {
            ToastUtils.postTextToast("请重试");
        }
    }

    @Override
    public void showLoading(boolean show) {
        // The overlay is made INVISIBLE rather than GONE when hidden, and the keyboard is hidden
        // on both show and hide.
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        KeyboardUtil.hideKeyboard(loadingView);
    }
}
