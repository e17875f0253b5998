/*
 * Edits a chapter's title, or adds a new chapter, for a given book. onCreateView binds views,
 * resets the destroyed flag and starts loadChapter, which fills the page from the service and
 * decides whether the title may be edited. The OK button validates the title, builds a
 * LocalChapter from the loaded ChapterBean plus the edited title, and sends an update when
 * chapterId is positive or an add otherwise. Results are posted to BookListener observers through
 * EventBus, and a success closes the page. The destroyed flag, set in onDestroyView, makes late
 * load callbacks return without touching the views.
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
import com.norravan.mod.bean.ChapterBean;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;
import com.mironor.album.albummgr.data.pojo.LocalChapter;
import com.mironor.album.albummgr.widget.StateView;
import com.mironor.album.albummgr.widget.TouchConstraintLayout;

import app.book.listener.BookListener;

import app.ui.KeyboardUtil;
import ui.TextLengthUtils;

import imageloader.ImageLoadOptions;

import report.ReportContext;

import app.toast.ToastUtils;

import app.album.ResultCallback;

import filter.LimitInputFilter;

import app.player.PlayerFacade;

import app.image.ImageLoader;

import imageloader.PlaceholderFactory;

import app.album.remote.AlbumServiceImpl;

import event.EventBus;

public class ModifyChapterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used both by the input filter on the edit box and by validateTitle, where the measured
     * length is doubled before the comparison.
     */
    public static final int TITLE_MAX_LENGTH = 100;
    public TextView bookNameView;
    public SimpleDraweeView coverView;
    public EditText titleEdit;
    public StateView stateView;

    public ImageLoadOptions imageOptions;
    /**
     * Assigned only by the two factory methods, which pass Integer.MAX_VALUE to the constructor;
     * it serves loading, updating and adding chapters.
     */
    public AlbumServiceImpl taskQueue;

    public ReportContext listener;
    public long bookId;

    /**
     * Stays 0 when built with newInstance, which makes the OK button add a new chapter; a positive
     * value makes it update that chapter.
     */
    public long chapterId;

    /**
     * Null until loadChapter succeeds; the OK button does nothing while it is null, because the
     * new chapter copies its description and album id from it.
     */
    public ChapterBean chapter;
    public View okButton;
    public View cancelButton;

    /**
     * Checked only by the loadChapter callbacks; it is reset to false in onCreateView so a
     * recreated view accepts results again.
     */
    public boolean destroyed;

    public static ModifyChapterFragment newInstance(ReportContext listener, long bookId) {

        ModifyChapterFragment frg = new ModifyChapterFragment();
        frg.listener = listener;
        frg.bookId = bookId;
        frg.taskQueue = new AlbumServiceImpl(Integer.MAX_VALUE);
        return frg;
    }

    public static ModifyChapterFragment newInstanceWithChapter(ReportContext listener, long bookId, long chapterId) {


        ModifyChapterFragment frg = new ModifyChapterFragment();
        frg.listener = listener;
        frg.bookId = bookId;
        frg.chapterId = chapterId;
        frg.taskQueue = new AlbumServiceImpl(Integer.MAX_VALUE);
        return frg;
    }

    /**
     * Returns false after showing a toast, so a caller can simply stop on false.
     */
    public final boolean validateTitle() {
        String title = getTextOf(titleEdit);
        if (TextUtils.isEmpty(title)) {
            ToastUtils.postTextToastSafe("请输入节目标题");
            return false;
        }

        // The length reported by TextLengthUtils is doubled, so the limit is effectively 50 of its
        // units: a length of 50 gives 100 and passes, while 51 gives 102 and is rejected.
        if (TextLengthUtils.getLength(title) * 2 > TITLE_MAX_LENGTH) {
            ToastUtils.postTextToast("节目标题最多" + TITLE_MAX_LENGTH + "个字符");
            return false;
        }


        return true;
    }

    /**
     * Despite the parameter name, true locks the field: the text turns grey, every touch shows a
     * toast, and focus is cleared so no keyboard stays open; false restores the dark colour and
     * removes the touch listener.
     */
    public final void setTitleEditable(EditText titleEdit, boolean readOnly) {
        if (readOnly) {
            titleEdit.setTextColor(getContext().getResources().getColor(R.color.black40));
            titleEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ToastUtils.postTextToastSafe("请审核完成再修改");
                    // Returning true consumes the touch, so the EditText never takes focus or
                    // shows a cursor while locked.
                    return true;
                }
            });
            titleEdit.clearFocus();
        } else {
            titleEdit.setTextColor(getContext().getResources().getColor(R.color.black80));
            titleEdit.setOnTouchListener(null);
        }
    }

    public final void setupTitleBar(final KwTitleBar titleBar) {
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                PlayerFacade.getInstance().setElementId(titleBar.getBackView(), "return");
                close();
            }
        });
        titleBar.setMainTitle("编辑节目");
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackgroundResource(R.color.transparent);
        titleBar.setMainTitleColor(getResources().getColor(R.color.black80));
    }

    /**
     * Shows the full-background loading state, then fills the book name, cover and title from the
     * result; a failure replaces the spinner with the server message and a retry button that calls
     * this method again.
     */
    public final void loadChapter() {
        showLoading();
        taskQueue.getChapter(bookId, new ResultCallback<ChapterBean>() {
            @Override
            public void onSuc(final ChapterBean chapterBean) {
                // The view may already be gone when the service answers; returning here avoids
                // writing to views of a destroyed layout.
                if (destroyed) {
                    return;
                }

                chapter = chapterBean;
                stateView.setVisibility(View.INVISIBLE);
                setTextOrEmpty(bookNameView, chapterBean.mBookName);
                ImageLoader.getLoader().loadUrl(coverView, chapterBean.mImgUrl, imageOptions);
                setTextOrEmpty(titleEdit, chapterBean.mName);

                ChapterBean.EditTrackStatus editTrackStatus = chapterBean.editTrackStatus;
                // Without edit-status data the title stays editable, because setTitleEditable is
                // never called; a trackNameEditStatus of exactly 1 locks it.
                if (editTrackStatus == null) {
                    return;
                }

                setTitleEditable(titleEdit, editTrackStatus.trackNameEditStatus == 1);
            }

            @Override
            public void onFail(int code, final String msg) {
                if (destroyed) {
                    return;
                }

                stateView.setBackgroundVisible(true);
                stateView.showMessageWithButton(msg, "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        loadChapter();
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            }
        });
    }

    /**
     * Hides the soft keyboard on touches outside the edit box; the layout check lets the same
     * method run with any root view, adding the dispatch hook only for TouchConstraintLayout.
     */
    public final void setupTouchHandling(View rootView) {
        KeyboardUtil.bindHideOnTouch(rootView);
        if (rootView instanceof TouchConstraintLayout) {
            TouchConstraintLayout layout = (TouchConstraintLayout) rootView;
            layout.setOnDispatchTouchEventListener(new TouchConstraintLayout.OnDispatchTouchEventListener() {
                @Override
                public boolean onDispatchTouchEvent(MotionEvent ev) {
                    KeyboardUtil.hideKeyboard(rootView);
                    return false;
                }
            });
        }
    }

    @Override
    public void close() {
        KeyboardUtil.hideKeyboard(getView());
        super.close();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == okButton) {
            // Both conditions must hold: an invalid title already showed its own toast, and a
            // missing chapter means loading has not succeeded yet.
            if (validateTitle() && chapter != null) {
                LocalChapter newChapter = new LocalChapter();
                newChapter.title = getTextOf(titleEdit);

                // A null rich-text description is sent as an empty string instead.
                newChapter.desc = chapter.mRichText == null ? "" : chapter.mRichText;
                newChapter.albumId = chapter.mBookId;

                // Loading is shown with the background hidden, so the form stays visible under the
                // spinner while the request runs.
                stateView.setVisibility(View.VISIBLE);
                stateView.setBackgroundVisible(false);
                stateView.showLoading();
                ResultCallback<String> callback = new ResultCallback<String>() {
                    @Override
                    public void onSuc(final String message) {
                        ToastUtils.postTextToastSafe(message);
                        EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
                            @Override
                            public void call() {
                                ob.onChapterInfoUpdate(chapter.mBookId, bookId);
                            }
                        });

                        // Observers are notified before closing, and the page closes only on
                        // success; on failure it stays open with the loading overlay hidden so the
                        // user can retry.
                        ModifyChapterFragment.this.close();
                    }

                    @Override
                    public void onFail(int code, final String msg) {
                        ToastUtils.postTextToastSafe(msg);
                        stateView.setVisibility(View.INVISIBLE);

                        EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
                            @Override
                            public void call() {
                                ob.onChapterTitleChanged(chapter.mBookId, bookId, msg);
                            }
                        });
                    }
                };
                // The same callback serves both requests, so success and failure look the same to
                // the user for add and update.
                if (chapterId > 0) {
                    taskQueue.updateChapter(chapterId, bookId, newChapter, callback);
                } else {
                    taskQueue.addChapter(bookId, newChapter, callback);
                }
            }

        } else if (v == cancelButton) {
            close();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the layout's root to be a TouchConstraintLayout; setupTouchHandling
        // relies on that type to add its dispatch hook.
        TouchConstraintLayout contentView = (TouchConstraintLayout) inflater.inflate(R.layout.fragment_modify_chapter, container, false);

        PlayerFacade.getInstance().setPageId(contentView, "editsong");

        bookNameView = contentView.findViewById(R.id.tv_title);
        coverView = contentView.findViewById(R.id.sdv_cover);
        titleEdit = contentView.findViewById(R.id.et_chapter_title);
        stateView = contentView.findViewById(R.id.state_view);
        imageOptions = PlaceholderFactory.createDisplayOptions(11);

        okButton = contentView.findViewById(R.id.btn_ok);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        setupTitleBar(contentView.findViewById(R.id.in_title));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Clicks on the state view reach onClick but match neither button, so only the
        // click-reporting calls run.
        stateView.setOnClickListener(this);
        titleEdit.setFilters(new InputFilter[]{
                new LimitInputFilter(TITLE_MAX_LENGTH, "标题最多100个字符")
        });

        // Reset before loadChapter starts, so the callbacks of this load are not dropped after an
        // earlier view was destroyed.
        destroyed = false;
        setupTouchHandling(contentView);
        loadChapter();
        trackExposure();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, contentView);
        return contentView;
    }

    public void trackExposure() {
        PlayerFacade.getInstance().setElementId(cancelButton, "cancelbottom");
        PlayerFacade.getInstance().setElementId(titleEdit, "edittitle");

    }

    /**
     * Treats null, empty, and the literal text "null" in any letter case (for example "NULL") as
     * missing and shows an empty field.
     */
    public final void setTextOrEmpty(TextView view, String text) {
        if (text == null || "null".equalsIgnoreCase(text) || text.length() == 0) {
            text = "";
        }
        view.setText(text);
    }

    /**
     * Returns an empty string instead of null, so validateTitle and the OK handler can use the
     * result directly.
     */
    public final String getTextOf(EditText textView) {
        if (textView == null || textView.getText() == null) {
            return "";
        }
        return textView.getText().toString();
    }

    public final void showLoading() {
        stateView.setBackgroundVisible(true);
        stateView.showLoading();
    }

    @Override
    public void onDestroyView() {
        // Set before the superclass tears down the view, so a load result arriving afterwards
        // returns early.
        destroyed = true;
        super.onDestroyView();
    }
}
