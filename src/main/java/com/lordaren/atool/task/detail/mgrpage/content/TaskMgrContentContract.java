/*
 * Pairs the chapter list screen with its presenter. The presenter loads and pages chapters and
 * reports back through ContentView, while the view forwards play, reload and paging requests to
 * ContentPresenter. register and unRegister bracket the presenter's lifetime.
 */
package com.lordaren.atool.task.detail.mgrpage.content;

import androidx.annotation.Nullable;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

import java.util.List;

import result.ChapterListResult;
import report.ReportContext;

public interface TaskMgrContentContract {
    interface ContentView {
        void onChaptersLoaded(ChapterListResult result);

        void appendChapters(List<ChapterBean> chapters);

        @Nullable
        TaskMgrContentAdapter getAdapter();

        /**
         * Removes one chapter by its id and updates the shown total.
         */
        void removeChapter(long cid);

        void updatePlayStatus(String text, int playStatus);

    }


    interface ContentPresenter {
        void start();

        void reload();

        void register();

        void unRegister();

        void loadMore();

        void playChapter(int play, List<ChapterBean> data, int count, ReportContext reportContext);

        void openPlayer(BookBean newInstance, List<ChapterBean> data, ReportContext reportContext, int playType, int start, int count);
    }
}
