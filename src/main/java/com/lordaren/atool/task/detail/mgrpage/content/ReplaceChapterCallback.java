/*
 * Handles the result of a chapter replacement request. On success it posts a toast, clears the
 * cached playback for that book and chapter through PlaybackController, and asks the fragment's
 * presenter to reload the list. A failure shows the error text as a toast, and cancellation does
 * nothing.
 */
package com.lordaren.atool.task.detail.mgrpage.content;

import com.norravan.mod.bean.ChapterBean;

import app.book.listener.BookFetcher;
import app.task.PlaybackController;
import app.toast.ToastUtils;

public class ReplaceChapterCallback implements BookFetcher.FailableCallback<String> {
    private final ChapterBean chapter;
    private final TaskMgrContentFragment fragment;

    public ReplaceChapterCallback(TaskMgrContentFragment fragment, ChapterBean chapter) {
        this.fragment = fragment;
        this.chapter = chapter;
    }

    @Override
    public void onResult(String s) {
        ToastUtils.postTextToastSafe("替换成功");
        PlaybackController.getInstance().clearPlayCache2(fragment.book.mBookId, chapter.mRid);
        if (fragment.presenter != null) {
            fragment.presenter.reload();
        }
    }

    @Override
    public void onFail(String err) {
        ToastUtils.postTextToastSafe(err);
    }

    @Override
    public void onCancel() {

    }

}
