/*
 * Shows the player's current book as the title and its chapter in the middle, with the mini bar at
 * the bottom. The view is built in code in onCreateView, which also registers a player listener on
 * the event bus. Play, real-play, stop and playlist-clear events all re-run refresh(), which reads
 * the controller through the service locator. onDestroyView unregisters that listener and the mini
 * bar's listener.
 */
package com.norravan.play.playpage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;

import app.minibar.MiniBarView;
import event.EventBus;
import player.PlayController;
import player.PlayerEventListener;
import player.PlayerService;
import service.ServiceLocator;

/** The play page: album and chapter of the player, with the mini bar's controls at the bottom. */
public class PlayPageFragment extends BaseFragment {

    private TextView chapterText;
    private KwTitleBar titleBar;
    private MiniBarView miniBar;

    /**
     * Pause and continue leave the book and chapter as they are, so only events that can change
     * them trigger a refresh.
     */
    private final PlayerEventListener listener = new PlayerEventListener() {
        @Override
        public void onPreStart(boolean fromUser) {
        }

        @Override
        public void onPlay() {
            refresh();
        }

        @Override
        public void onRealPlay() {
            refresh();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onContinue() {
        }

        @Override
        public void onStop(boolean completed) {
            refresh();
        }

        @Override
        public void onFailed(int code, String msg) {
        }

        @Override
        public void clearPlayList() {
            refresh();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // A clickable root consumes touches so they do not fall through to views behind this page.
        root.setClickable(true);
        titleBar = new KwTitleBar(getContext());
        titleBar.setBackListener(this::close);
        root.addView(titleBar);
        chapterText = new TextView(getContext());
        chapterText.setGravity(Gravity.CENTER);
        chapterText.setTextSize(18);
        // Height 0 with weight 1 lets the chapter text take all space left between the title bar
        // and the mini bar.
        root.addView(chapterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout barContainer = new FrameLayout(getContext());
        root.addView(barContainer);
        miniBar = new MiniBarView(getContext(), barContainer);
        // Registered here and unregistered in onDestroyView, so events only reach a page whose
        // views exist.
        EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, listener);
        // Fills in the current state at once instead of waiting for the next player event.
        refresh();
        return root;
    }

    private void refresh() {
        // A missing service or controller leaves chapter and book null, which shows the empty
        // state.
        PlayerService service = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
        PlayController controller = service == null ? null : service.getPlayController();
        ChapterBean chapter = controller == null ? null : controller.getCurrentChapter();
        BookBean book = controller == null ? null : controller.getCurrentBook();
        // Events arriving before the views exist are ignored.
        if (chapterText == null) {
            return;
        }
        titleBar.setMainTitle(book == null || book.mName == null ? "" : book.mName);
        // Without a chapter, placeholder text is shown and the mini bar is hidden; with one, the
        // bar is shown.
        chapterText.setText(chapter == null ? "没有播放内容哦" : chapter.mName);
        if (chapter == null) {
            miniBar.hide(false);
        } else {
            miniBar.show(false);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, listener);
        // The mini bar registered its own listener, so it is released together with the page's.
        miniBar.unregisterListener();
        super.onDestroyView();
    }
}
