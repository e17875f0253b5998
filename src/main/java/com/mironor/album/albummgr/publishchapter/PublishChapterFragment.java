/*
 * Runs the screen where a user picks an album and a title for an audio chapter, then either
 * publishes it or saves it as a draft. All form data lives behind PublishDataSource, which has two
 * implementations: AlbumChapterSource builds a fresh ChapterInfo from a local path, and
 * DraftChapterSource edits a copy of an existing PublishManager task found by tag. The three
 * event-bus listeners are registered in onViewCreated and unregistered in onDestroyView. Every
 * asynchronous callback checks the shared destroyed flag before touching views. A successful save
 * swaps dataSource for a DraftChapterSource, so later saves and publishes act on that same task.
 */
package com.mironor.album.albummgr.publishchapter;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.data.pojo.MyAlbumSection;
import com.mironor.album.albummgr.widget.TouchConstraintLayout;

import event.EventBus;

import contract.ChapterListContract;

import app.dialog.ConfirmDialog;
import filter.LimitInputFilter;

import app.player.PlayerFacade;

import app.image.ImageLoader;

import imageloader.ImageLoadOptions;

import app.book.listener.AlbumEvents;
import app.book.listener.AlbumListener;
import app.book.listener.BookEvents;
import app.book.listener.BookListener;
import app.book.listener.DownloadListener;

import loading.LoadingDialog;

import navigation.AppNavigator;

import permission.PermissionCallback;
import permission.PermissionHelper;

import publish.ChapterInfo;
import publish.PublishManager;
import publish.PublishState;

import remote.AlbumMapper;
import app.album.remote.AlbumServiceImpl;

import report.ReportContext;

import app.album.AlbumNavigator;
import app.album.ResultCallback;

import app.toast.ToastUtils;

import app.ui.DensityUtils;
import app.ui.FileUtils2;
import app.ui.KeyboardUtil;
import ui.TextLengthUtils;
import app.ui.TimeUtils;

import org.json.JSONObject;

/**
 * Clicks on the agreement view, the publish button, the album title, the save button and the
 * loading view all come to this fragment's onClick. Its setLoading method is what the data sources
 * call to show and hide the saving overlay.
 */
public class PublishChapterFragment extends BaseFragment implements View.OnClickListener, ChapterListContract {

    public SimpleDraweeView coverView;

    public EditText chapterTitleEdit;

    public View agreementView;

    public View publishButton;
    public View saveButton;

    public View loadingContainer;

    public CommonLoadingView loadingView;

    /**
     * Built in onCreateView. The round-corner options use the default album cover as both
     * placeholder and error image, so an album with no cover still shows something.
     */
    public ImageLoadOptions coverOptions;

    /**
     * Chosen by the factory method, and replaced with a DraftChapterSource after a save returns a
     * task. getAlbumId() <= 0 means no album is chosen yet, and getChapterId() > 0 means an
     * existing chapter is being edited.
     */
    public PublishDataSource dataSource;

    public MyAlbumListDialog albumListDialog;

    public ReportContext hostCallback;
    public AlbumServiceImpl albumListLoader;

    /**
     * Set only when the user picks "create album" in the picker. While it is set, the next
     * onBookUpdated becomes the selected album. It is cleared by that event or one second after
     * Resume runs.
     */
    public boolean awaitingAlbum;
    /**
     * Set in onDestroyView and reset in onCreateView. Album loads, publish events and permission
     * results can finish after the view is gone, and they check this flag first so they never
     * write to detached views.
     */
    public boolean destroyed;
    public TextView albumTitleView;

    /**
     * Six of the ten methods only relay the event through AlbumEvents, with this listener as
     * sender. onPlayPaused, onTrackProgress, onTrackChanged and onTrackFailed drive the publishing
     * dialog and the result handling.
     */
    public final AlbumListener publishCallback = new AlbumListener() {
        @Override
        public void onAlbumLoaded(String source) {
            AlbumEvents.notifyTrackStart(this, source);
        }

        @Override
        public void onPlayResumed(String id) {
            AlbumEvents.notifyPlayPaused(this, id);
        }

        @Override
        public void onPlayPaused(String id) {
            if(destroyed){
                return;
            }
            // Opens the shared loading dialog at 0 progress with the text "publishing".
            LoadingDialog.show("发布中...", 0);
        }

        @Override
        public void onTrackProgress(String source, int progress) {
            // The loading dialog is shown through a static call, so it can outlive this view.
            // Progress that arrives after teardown closes it instead of updating it.
            if(destroyed){
                LoadingDialog.dismiss();
                return;
            }
            LoadingDialog.show("发布中...", progress);
        }

        @Override
        public void onTrackChanged(String source, String payload) {
            // Dismissed before the destroyed check so the dialog closes even when the view is
            // already gone.
            LoadingDialog.dismiss();
            if (destroyed) {
                return;
            }
            try {
                // The payload must be a JSON object with a "data" object. If "data" is missing,
                // json is null and optBoolean throws. That exception, like malformed JSON, lands
                // in the catch and returns to the host. For example,
                // {"data":{"canCopyright":true,"contractId":"c1"}} shows the contract dialog,
                // while {"data":{}} goes straight to returnToHost.
                JSONObject json = new JSONObject(payload).optJSONObject("data");
                boolean showContractDialog = json.optBoolean("canCopyright");
                if (showContractDialog) {
                    String contractId = json.optString("contractId");
                    // Captures the contractId read above and the album id current when the dialog
                    // is built, and opens the album's contract page with the flag 1.
                    Runnable goToContract = () -> AlbumNavigator.openAlbumContract(
                            dataSource.getAlbumId(),
                            contractId,
                            1
                    );
                    // "Yes" goes to the contract page and "no" just closes this screen. In both
                    // cases the success toast below has already been posted.
                    new ConfirmDialog.Builder(getActivity())
                            .setTitle("专辑未签约")
                            .setDesc("节目上传成功，但专辑未签约，签约完成后才可进行分发")
                            .setYesListener(view -> {
                                // Each click handler in this file wraps its work between
                                // onViewClickedBefore and onViewClicked on the event collector.
                                EventCollector.getInstance().onViewClickedBefore(view);
                                goToContract.run();
                                EventCollector.getInstance().onViewClicked(view);
                            })
                            .setYesText("去签约")
                            .setNoListener(view -> {
                                EventCollector.getInstance().onViewClickedBefore(view);
                                close();
                                EventCollector.getInstance().onViewClicked(view);
                            }).create().showDialog();
                } else {
                    returnToHost();
                }
            } catch (Exception ignore) {
                returnToHost();
            }
            // Posted whichever branch ran, including the catch, so the user always sees "published
            // successfully" once this event arrives.
            ToastUtils.postTextToastSafe("发布成功");
        }

        @Override
        public void onTrackStart(String source) {
            AlbumEvents.notifyPlayResumed(this, source);
        }

        @Override
        public void onTrackFailed(String source, String reason) {
            LoadingDialog.dismiss();
            if (destroyed) {
                return;
            }
            ToastUtils.postTextToastSafe(reason);
            // The failed source is handed to the data source. AlbumChapterSource removes the
            // PublishManager tasks with that tag, and DraftChapterSource ignores it.
            if (dataSource != null) {
                dataSource.setUploadId(source);
            }
        }

        @Override
        public void onTrackError(String source) {
            AlbumEvents.notifyAlbumLoaded(this, source);
        }

        @Override
        public void onPlayStopped(String source) {
            AlbumEvents.notifyPlayStopped(this, source);
        }

        @Override
        public void onStatusChanged(int status) {
            AlbumEvents.notifyStatusChanged(this, status);
        }
    };

    /**
     * Every method except onBookUpdated relays to BookEvents with this listener as sender.
     */
    public final BookListener bookCallback = new BookListener() {
        @Override
        public void onListRefresh() {
            BookEvents.notifyListChanged(this);
        }

        @Override
        public void onAlbumRenamed(long albumId, String name) {
            BookEvents.notifyAlbumRenamed(this, albumId, name);
        }

        @Override
        public void onChapterRenamed(long albumId, long chapterId, String chapterName) {
            BookEvents.notifyChapterRenamed(this, albumId, chapterId, chapterName);

        }

        @Override
        public void onDeleteChapterSuc(long albumId, long chapterId) {
            BookEvents.notifyChapterDeleted(this, albumId, chapterId);
        }

        @Override
        public void onChapterInfoUpdate(long albumId, long chapterId) {
            BookEvents.notifyChapterInfoUpdate(this, albumId, chapterId);
        }

        @Override
        public void onChapterPublish(long albumId, long chapterId) {
            BookEvents.notifyChapterPublished(this, albumId, chapterId);
        }

        @Override
        public void onDeleteAlbumSuc(long albumId) {
            BookEvents.notifyAlbumDeleted(this, albumId);
        }

        @Override
        public void onBookUpdated(@NonNull BookBean book) {
            // Acts only after the user chose "create album" in the picker. The flag is cleared
            // first, so a second book update cannot replace the album picked from the first one.
            if (destroyed || !awaitingAlbum || dataSource == null) {
                return;
            }
            awaitingAlbum = false;
            MyAlbum myAlbum = AlbumMapper.toAlbum(book);
            dataSource.setAlbum(myAlbum);
            // The mapped album is now current. If its id is positive, loadDefaultAlbum shows its
            // cover and name. Otherwise it falls back to fetching the first album.
            loadDefaultAlbum();
        }

        @Override
        public void onBookPublished(BookBean bookBean) {
            BookEvents.notifyBookPublished(this, bookBean);
        }

        @Override
        public void onChapterTitleChanged(long albumId, long chapterId, String chapterName) {
            BookEvents.notifyChapterRenamed(this, albumId, chapterId, chapterName);
        }
    };

    /**
     * Each of the three events leaves this screen through returnToHost. onDownloadStatus first
     * asks the navigator to close this fragment by its tag.
     */
    public final DownloadListener loginCallback = new DownloadListener() {
        @Override
        public void onCancel() {
            returnToHost();
        }

        @Override
        public void onDownloadProgress(int progress) {
            returnToHost();
        }

        @Override
        public void onDownloadStatus(int status) {
            AppNavigator.getInstance().closeFragment(getTag(), false);
            returnToHost();
        }
    };

    /**
     * Fallback chapter title used when the user leaves the title empty: a 14-digit stamp in
     * yyyyMMddHHmmss form.
     */
    public static String getDefaultTitle() {
        return formatCurrentTime();
    }

    public static String formatCurrentTime() {
        return TimeUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }

    /**
     * Reopens an existing draft. The tag must name a task PublishManager still holds, because
     * DraftChapterSource dereferences it right away.
     */
    public static PublishChapterFragment newDraftInstance(ReportContext reportHost, @NonNull String taskTag) {
        PublishChapterFragment fragment = new PublishChapterFragment();
        fragment.hostCallback = reportHost;
        fragment.dataSource = new DraftChapterSource(taskTag);
        fragment.albumListLoader = new AlbumServiceImpl(Integer.MAX_VALUE);
        return fragment;
    }

    /**
     * Starts a new chapter from a local path with chapter id 0. The save button therefore stays
     * visible and the album picker stays enabled. A null album is filled in later by
     * loadDefaultAlbum.
     */
    public static PublishChapterFragment newInstance(ReportContext reportHost, @NonNull String path, @Nullable MyAlbum myAlbum) {
        PublishChapterFragment fragment = new PublishChapterFragment();
        fragment.hostCallback = reportHost;
        fragment.dataSource = new AlbumChapterSource(myAlbum, path, 0L);
        fragment.albumListLoader = new AlbumServiceImpl(Integer.MAX_VALUE);
        return fragment;
    }

    /**
     * Edits an existing chapter. A positive chapterId hides the save button and locks the album
     * picker, and it is carried into ChapterInfo as the start offset.
     */
    public static PublishChapterFragment newInstanceWithId(ReportContext reportHost, @NonNull String path, @Nullable MyAlbum myAlbum, long chapterId) {
        PublishChapterFragment fragment = new PublishChapterFragment();
        fragment.hostCallback = reportHost;
        fragment.dataSource = new AlbumChapterSource(myAlbum, path, chapterId);
        fragment.albumListLoader = new AlbumServiceImpl(Integer.MAX_VALUE);
        return fragment;
    }

    /**
     * Called by the data sources while saving. INVISIBLE keeps the overlay's layout space. The
     * message is only replaced when opening, so closing with "" leaves the old text in place.
     */
    @Override
    public void setLoading(boolean opened, String message) {
        loadingContainer.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        if (opened) {
            loadingView.setTextMessage(message);
        }
    }

    /**
     * Shows the overlay, loads the user's albums and then shows the picker. The dialog is created
     * on the first successful load and reused later, with updateAlbums refreshing its list.
     */
    public final void showAlbumPicker() {
        loadingContainer.setVisibility(View.VISIBLE);
        loadingView.setTextMessage("请稍后...");
        albumListLoader.loadSections("", new ResultCallback<MyAlbumSection>() {
            @Override
            public void onSuc(MyAlbumSection result) {
                if (destroyed || result == null) {
                    return;
                }
                loadingContainer.setVisibility(View.INVISIBLE);
                if (albumListDialog == null) {
                    albumListDialog = new MyAlbumListDialog(getContext(), result.dataList, new MyAlbumListDialog.AlbumSelectListener() {
                        @Override
                        public void onAlbumSelected(MyAlbum album) {
                            albumListDialog.dismiss();
                            // The picked album replaces the current one, and loadDefaultAlbum
                            // redraws its cover and name.
                            dataSource.setAlbum(album);
                            loadDefaultAlbum();
                        }

                        @Override
                        public void onCreateAlbum() {
                            albumListDialog.dismiss();
                            // The new album arrives later through bookCallback.onBookUpdated,
                            // which applies it only while this flag is set.
                            awaitingAlbum = true;
                            AlbumNavigator.openPublishAlbum(hostCallback);
                        }
                    });
                    // Tags the dialog with the same page id as the fragment root, so clicks inside
                    // it are reported under this page.
                    PlayerFacade.getInstance().setPageId(albumListDialog, "createsong");

                } else {
                    albumListDialog.updateAlbums(result.dataList);
                }
                albumListDialog.show();
            }

            @Override
            public void onFail(int errCode, String error) {
                if (destroyed) {
                    return;
                }
                loadingContainer.setVisibility(View.INVISIBLE);
                ToastUtils.postTextToastSafe(error);
            }
        });
    }

    /**
     * When visible, the agreement view answers clicks with a prompt to accept the agreement first.
     * Hiding it here leaves the enabled publish button as the control that takes the tap.
     */
    public final void resetPublishButton() {
        publishButton.setEnabled(true);
        agreementView.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks run in a fixed order: album chosen, title not empty, title length, then account
     * state. Only account types other than 0, 1 and 3 let publishing go ahead. Every failure shows
     * a toast or a dialog and returns false.
     */
    public final boolean validateInput() {
        if (dataSource.getAlbumId() <= 0) {
            ToastUtils.postTextToastSafe("请选择专辑");
            return false;
        }
        // 校验名称
        String title = getTextOrEmpty(chapterTitleEdit);
        if (TextUtils.isEmpty(title)) {
            ToastUtils.postTextToastSafe("请输入节目标题");
            return false;
        }
        // The length from TextLengthUtils is doubled before it is compared with 100, so it may be
        // at most 50. A value of 50 gives 100 and passes, while 51 gives 102 and is rejected.
        if ((TextLengthUtils.getLength(title) * 2.0f) > MAX_TITLE_LENGTH) {
            ToastUtils.postTextToast("节目标题最多100个字符");
            return false;
        }
        // The title is stored before the account checks, so it is kept in the data source even
        // when a dialog below stops the publish.
        dataSource.setChapterInfo(title, "");
        // Type 0 and type 3 offer a button that opens real-name verification. Type 1 means review
        // is pending, and its button does nothing beyond dismissing.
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
            }).create().showDialog();
            return false;
        } else if (PlayerFacade.getInstance().getAccountType() == 1) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setDesc("当前实名认证信息处于审核中，请审核通过后尝试");
            builder.setYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).create().showDialog();
            return false;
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
            }).create().showDialog();
            return false;
        }
        return true;
    }

    /**
     * With a positive album id it only draws the cover and name. Otherwise it fetches albums,
     * stores the first one and calls itself again, which now takes the drawing branch. An empty or
     * null result leaves the default cover and makes no further call.
     */
    public final void loadDefaultAlbum() {
        if (dataSource.getAlbumId() <= 0) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingView.setTextMessage("请稍后...");
            AlbumServiceImpl albumLoader = new AlbumServiceImpl(1);
            albumLoader.loadSections("", new ResultCallback<MyAlbumSection>() {
                @Override
                public void onSuc(MyAlbumSection result) {
                    if (destroyed) {
                        return;
                    }
                    loadingContainer.setVisibility(View.INVISIBLE);
                    if (result == null || result.dataList == null || result.dataList.isEmpty()) {
                        ImageLoader.getLoader().loadResourceWithOptions(coverView, R.drawable.syrinor_base_ic_default_album_cover, coverOptions);
                        return;
                    }
                    MyAlbum myAlbum = result.dataList.get(0);
                    dataSource.setAlbum(myAlbum);
                    loadDefaultAlbum();
                }

                @Override
                public void onFail(int errCode, String error) {
                    if (destroyed) {
                        return;
                    }
                    loadingContainer.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            ImageLoader.getLoader().loadUrl(coverView, dataSource.getCoverUrl(), coverOptions);
            albumTitleView.setText(dataSource.getAlbumName());
        }
    }

    /**
     * Back in the title bar goes through close(), so the keyboard is hidden before the fragment is
     * closed.
     */
    public final void setupTitleBar(KwTitleBar kwTitleBar) {
        kwTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        });
        kwTitleBar.setMainTitle("发布节目");
        kwTitleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        kwTitleBar.setBackgroundResource(R.color.transparent);
        kwTitleBar.setMainTitleColor(getResources().getColor(R.color.black80));
    }

    /**
     * Any touch that reaches the root layout hides the keyboard. Returning false leaves dispatch
     * unchanged, so the touched child still gets the event.
     */
    public final void bindTouchListener(View view) {
        KeyboardUtil.bindHideOnTouch(view);
        if (view instanceof TouchConstraintLayout) {
            ((TouchConstraintLayout) view).setOnDispatchTouchEventListener(new TouchConstraintLayout.OnDispatchTouchEventListener() {
                @Override
                public boolean onDispatchTouchEvent(MotionEvent ev) {
                    KeyboardUtil.hideKeyboard(view);
                    return false;
                }
            });
        }
    }

    /**
     * Gives the four controls their element ids for the reporting layer.
     */
    public final void reportExposure(){
        PlayerFacade.getInstance().setElementId(albumTitleView, "albumchoose");
        PlayerFacade.getInstance().setElementId(chapterTitleEdit, "edittitle");
        PlayerFacade.getInstance().setElementId(saveButton, "draft");
        PlayerFacade.getInstance().setElementId(publishButton, "publish");
    }

    @Override
    public void close() {
        KeyboardUtil.hideKeyboard(getView());
        super.close();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // The loading view is also routed here but has no branch, so taps on the overlay are
        // absorbed with only the collector calls.
        if (v == agreementView) {
            ToastUtils.postTextToastSafe("请先同意协议");
        } else if (v == publishButton) {
            // Publishing starts only when validateInput passes. The dialogs it may show leave the
            // form unchanged.
            if (validateInput()) {
                dataSource.createTask();
            }
        } else if (v == albumTitleView) {
            // The album can only be changed for a new chapter. An existing chapter keeps its
            // album.
            if (!isEditingChapter()) {
                showAlbumPicker();
            }
        } else if (v == saveButton) {
            // The raw title is saved even when empty, and both data sources then fall back to the
            // timestamp title.
            String title = getTextOrEmpty(chapterTitleEdit);
            dataSource.setChapterInfo(title, "");
            PublishState publishState = dataSource.saveWithProgress(this);
            // After a save that returned a task, the screen switches to editing that task by tag,
            // so a later publish or save reuses it instead of building a new chapter. A null
            // result, possible only from AlbumChapterSource, keeps the current source.
            if (publishState != null) {
                dataSource = new DraftChapterSource(publishState.getTaskTag());
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root must be a TouchConstraintLayout for this cast and for the
        // keyboard-hiding hook in bindTouchListener.
        TouchConstraintLayout root = (TouchConstraintLayout) inflater.inflate(R.layout.fragment_create_chapter, container, false);
        PlayerFacade.getInstance().setPageId(root, "createsong");
        albumTitleView = root.findViewById(R.id.tv_title);
        coverView = root.findViewById(R.id.sdv_cover);
        chapterTitleEdit = root.findViewById(R.id.et_chapter_title);
        agreementView = root.findViewById(R.id.btn_press_holder);
        loadingView = root.findViewById(R.id.loading);
        loadingContainer = root.findViewById(R.id.in_loading);
        loadingView.setTextColor(getResources().getColor(R.color.black80));
        // coverOptions must exist before loadDefaultAlbum runs below, because both of its branches
        // draw with it.
        coverOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setErrorRes(R.drawable.syrinor_base_ic_default_album_cover)
                .setPlaceholderRes(R.drawable.syrinor_base_ic_default_album_cover)
                .setRoundRadius(DensityUtils.dpToPx(8.0f))
                .build();
        publishButton = root.findViewById(R.id.btn_ok);
        saveButton = root.findViewById(R.id.btn_save);

        KwTitleBar kwTitleBar = root.findViewById(R.id.in_title);
        setupTitleBar(kwTitleBar);
        agreementView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        albumTitleView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        // The input filter caps the raw text at 100, while validateInput applies its own
        // doubled-length check at submit.
        chapterTitleEdit.setFilters(new InputFilter[]{new LimitInputFilter(MAX_TITLE_LENGTH, "标题最多100个字符")});
        // Reset because the same fragment instance can get a new view after onDestroyView set the
        // flag.
        destroyed = false;
        bindTouchListener(root);
        // Order matters here. The views, coverOptions and the loading overlay are all assigned
        // above, and the title is filled from the source before the save button's visibility is
        // chosen from isEditingChapter.
        loadDefaultAlbum();
        fillTitleFromSource();
        resetPublishButton();
        if (isEditingChapter()) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }
        reportExposure();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Unregistering pairs with the registrations in onViewCreated. Setting destroyed lets
        // pending callbacks drop their results.
        super.onDestroyView();
        EventBus.getInstance().unregister(BookListener.CLASS_PROVIDER, bookCallback);
        EventBus.getInstance().unregister(DownloadListener.LISTENER_CLASS, loginCallback);
        EventBus.getInstance().unregister(AlbumListener.LISTENER_CLASS, publishCallback);
        destroyed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getInstance().register(BookListener.CLASS_PROVIDER, bookCallback);
        EventBus.getInstance().register(DownloadListener.LISTENER_CLASS, loginCallback);
        EventBus.getInstance().register(AlbumListener.LISTENER_CLASS, publishCallback);
        // The grant callback does nothing. On denial, close() is posted as an event-bus task
        // rather than called directly inside the permission result.
        PermissionHelper.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
            }

            @Override
            public void onDenied(int requestCode, String[] strings, int[] grantResults) {
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        close();
                    }
                });
            }
        });
    }

    /**
     * Returns "" for a null view or null text, so callers never receive null.
     */
    public final String getTextOrEmpty(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    /**
     * For AlbumChapterSource with no title yet, this is the file name taken from the source path.
     * For a draft it is the stored title.
     */
    public final void fillTitleFromSource() {
        chapterTitleEdit.setText(dataSource.getChapterTitle());
    }


    public final boolean isEditingChapter() {
        return dataSource.getChapterId() > 0;
    }

    /**
     * Opens the publish-success page for the host, passing this fragment's tag.
     */
    public void returnToHost() {
        AlbumNavigator.openPublishSuccess(hostCallback, tag());
    }

    @Override
    public void Resume() {
        // Keeps awaitingAlbum set for 1000 ms after this runs, so an onBookUpdated that arrives
        // just after returning from album creation is still applied.
        EventBus.getInstance().postDelayed(1000, new EventBus.Task() {
            @Override
            public void call() {
                awaitingAlbum = false;
            }
        });
    }

    /**
     * Holds the form for a chapter not yet saved as a task. The album, title and description stay
     * in fields until buildDraft packs them into a ChapterInfo.
     */
    public static class AlbumChapterSource implements PublishDataSource {
        public MyAlbum album;
        public final String sourceId;
        public long chapterId;
        public String title;
        public String description;

        @Override
        public String getAlbumName() {
            return album == null ? "" : album.albumName;
        }

        @Override
        public long getAlbumId() {
            // -1 for a missing album makes validateInput reject publishing and makes
            // loadDefaultAlbum fetch a default album.
            return album == null ? -1 : album.albumId;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public String getCoverUrl() {
            return album == null ? "" : album.cover;
        }

        @Override
        public void setAlbum(MyAlbum album) {
            this.album = album;

        }

        @Override
        public String getSourceId() {
            return sourceId;
        }

        @Override
        public String getChapterTitle() {
            return TextUtils.isEmpty(title) ? FileUtils2.getNameFromSource(sourceId) : title;
        }

        /**
         * Removes every PublishManager task with the given tag. The fragment calls this with the
         * source of a failed publish.
         */
        @Override
        public void setUploadId(String uploadId) {
            PublishManager.getInstance().removeTasksByTag(uploadId);
        }

        @Override
        public long getChapterId() {
            return chapterId;
        }

        /**
         * Builds a fresh ChapterInfo and starts a new task on every call.
         */
        @Override
        public PublishState createTask() {
            ChapterInfo chapter = buildDraft();
            PublishState publishState = PublishManager.getInstance().startTask(chapter);
            return publishState;
        }

        @Override
        public PublishState saveWithProgress(@NonNull ChapterListContract chapterList) {
            ChapterInfo chapterInfo = buildDraft();
            // The callback clears itself before hiding the overlay, so it reports a single
            // outcome. When no task comes back, no overlay is shown and null is returned.
            PublishState publishState = PublishManager.getInstance().getOrCreateTask(chapterInfo);
            if (publishState != null) {
                chapterList.setLoading(true, "正在保存");
                publishState.setCallback(new PublishState.Callback2() {
                    @Override
                    public void onSuccess() {
                        publishState.clearCallback();
                        chapterList.setLoading(false, "");
                        ToastUtils.postTextToastSafe("保存成功");
                    }

                    @Override
                    public void onFail(String reason) {
                        publishState.clearCallback();
                        chapterList.setLoading(false, "");
                        ToastUtils.postTextToastSafe("保存失败");

                    }
                });
            }
            return publishState;
        }

        @Override
        public void setChapterInfo(String title, String description) {
            this.title = title;
            this.description = description;
        }

        /**
         * The album cover is stored in the albumDesc field and chapterId in the start offset.
         * DraftChapterSource reads both back from there as getCoverUrl and getChapterId. An empty
         * title becomes the timestamp title.
         */
        public final ChapterInfo buildDraft() {
            ChapterInfo chapter = new ChapterInfo();
            if (album != null) {
                chapter.setAlbumId(album.albumId);
                chapter.setAlbumTitle(album.albumName);
                chapter.setAlbumDesc(album.cover);
            }
            chapter.setTitle(TextUtils.isEmpty(title) ? getDefaultTitle() : title);
            chapter.setDesc(description);
            chapter.setLocalPath(sourceId);
            chapter.setStartOffset(chapterId);
            return chapter;
        }

        public AlbumChapterSource(@Nullable MyAlbum album, @NonNull String sourceId, long chapterId) {
            this.album = album;
            this.sourceId = sourceId;
            this.chapterId = chapterId;
        }
    }

    /**
     * Edits a copy of an existing task's ChapterInfo. Changes stay on the copy until
     * saveWithProgress or createTask pushes them into the task with updateInfo.
     */
    public static class DraftChapterSource implements PublishDataSource {
        public PublishState draftTask;
        public ChapterInfo draft;

        public DraftChapterSource(String tag) {
            this.draftTask = PublishManager.getInstance().getTaskByTag(tag);
            // The task for the tag must exist, because it is used here without a null check.
            this.draft = draftTask.copyInfo();
        }

        @Override
        public String getAlbumName() {
            return draft == null ? "" : draft.getAlbumTitle();
        }

        @Override
        public long getAlbumId() {
            return draft == null ? -1 : draft.getAlbumId();
        }

        @Override
        public String getChapterTitle() {
            return draft == null ? "" : draft.getTitle();
        }

        @Override
        public String getSourceId() {
            return draft == null ? "" : draft.getLocalPath();
        }

        @Override
        public void setAlbum(MyAlbum album) {
            if (draft == null) {
                return;
            }
            // Called only with a non-null album when draft exists, since its fields are read
            // without a check.
            draft.setAlbumId(album.albumId);
            draft.setAlbumTitle(album.albumName);
            draft.setAlbumDesc(album.cover);
        }


        @Override
        public long getChapterId() {
            // The start offset holds the chapter id written by buildDraft, so a draft of an
            // existing chapter still counts as editing.
            return draft == null ? 0 : draft.getStartOffset();
        }

        @Override
        public String getCoverUrl() {
            return draft == null ? "" : draft.getAlbumDesc();
        }

        @Override
        public String getDescription() {
            return draft == null ? "" : draft.getDesc();
        }

        /**
         * The edits are written into the current task and the old task is removed by its tag.
         * draftTask then points to the new task started from the updated copy, so later calls act
         * on the new task.
         */
        @Override
        public PublishState createTask() {
            draftTask.updateInfo(draft);
            PublishManager.getInstance().removeTasksByTag(draftTask.getTaskTag());
            /*
             *节目保存之后，生成新的任务
             */
            draftTask = PublishManager.getInstance().startTask(draftTask.copyInfo());
            return draftTask;
        }

        @Override
        public PublishState saveWithProgress(@NonNull ChapterListContract chapterList) {
            // The overlay is always shown. Unlike AlbumChapterSource, this path never returns
            // null, because draftTask is set by the constructor.
            chapterList.setLoading(true, "正在保存");
            draftTask.updateInfo(draft);
            draftTask.setCallback(new PublishState.Callback2() {
                @Override
                public void onSuccess() {
                    draftTask.clearCallback();
                    chapterList.setLoading(false, "");
                    ToastUtils.postTextToastSafe("保存成功");
                }

                @Override
                public void onFail(String reason) {
                    draftTask.clearCallback();
                    chapterList.setLoading(false, "");
                    ToastUtils.postTextToastSafe("保存失败");

                }
            });
            return draftTask;
        }

        @Override
        public void setChapterInfo(String title, String description) {
            if (draft == null) {
                return;
            }
            // An empty title becomes the timestamp title, the same fallback buildDraft applies.
            title = TextUtils.isEmpty(title) ? getDefaultTitle() : title;
            draft.setTitle(title);
            draft.setDesc(description);
        }


        @Override
        public void setUploadId(String uploadId) {
            //do nothing
        }
    }

    /**
     * Shared contract for both sources. A non-positive getAlbumId means no album is chosen, and a
     * positive getChapterId means an existing chapter.
     */
    public interface PublishDataSource {
        String getAlbumName();

        String getSourceId();

        long getAlbumId();

        String getChapterTitle();

        String getCoverUrl();

        String getDescription();

        long getChapterId();

        PublishState saveWithProgress(@NonNull ChapterListContract chapterList);

        void setUploadId(String uploadId);

        void setChapterInfo(String title, String description);

        void setAlbum(MyAlbum album);

        PublishState createTask();
    }

    /**
     * Limit on the title: applied directly by the input filter, and to the doubled TextLengthUtils
     * length in validateInput.
     */
    public static final int MAX_TITLE_LENGTH = 100;
}
