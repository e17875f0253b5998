/*
 * Declares the contract between the album chapter list screen and its presenter. The view side
 * receives play-button text and state, single-chapter removals and stop notices, and reports
 * whether it is attached. The presenter side starts playback, reacts to the play-all button
 * according to its current state, and binds the album and filter.
 */
package com.mironor.album.detail.program;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

import albumdata.AlbumInfo;
import albumdata.ChapterFilter;

import report.ReportContext;

import java.util.List;

public interface ProgramContract {

    interface ProgramCallback {

        void onPrepare();

        void onRelease();
    }

    interface ProgramViewContract {

        void onPlayStopped();

        void removeChapter(long chapterId);

        boolean isAttached();

        void updatePlayButton(String text, int state);
    }

    interface ProgramPresenterContract {

        void playChapter(BookBean album, List<ChapterBean> chapters, ReportContext info, int index, int chargeMode);

        void handlePlayAction(int playState, List<ChapterBean> chapters, ReportContext info);

        void bindData(AlbumInfo album, ChapterFilter filter);

        void playAllChapters(ReportContext info);
    }
}
