/*
 * Singleton that holds a copy of the player's play list together with its current book, plus
 * listeners told of each reload. autoLoadPlayList replaces the held list with a fresh ChapterList,
 * so earlier references keep their old contents. When no controller or play list is available, the
 * held list stays as it was and listeners get onLoadFailed.
 */
package com.norravan.play.templist;

import java.util.ArrayList;
import java.util.List;

import player.PlayController;
import player.PlayerService;
import service.ServiceLocator;

/**
 * The temporary play list: a copy of the player's current list and album, loaded again on every
 * play start (TempListPlayObserver) and shown by TempPlayListDialog.
 */
public class TempPlayListManager {

    private static final TempPlayListManager INSTANCE = new TempPlayListManager();

    /**
     * Listeners are kept until removed; the same one added twice is called twice.
     */
    private final List<OnLoadDataListener> listeners = new ArrayList<>();
    private ChapterList tempList = new ChapterList();

    public static TempPlayListManager getInstance() {
        return INSTANCE;
    }

    public ChapterList getTempList() {
        return tempList;
    }

    public void addListener(OnLoadDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnLoadDataListener listener) {
        listeners.remove(listener);
    }

    /** Loads the temporary list from the player's play list. */
    public void autoLoadPlayList() {
        PlayerService service = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
        PlayController controller = service == null ? null : service.getPlayController();
        if (controller == null || controller.getPlayList() == null) {
            // Iterating a copy lets a listener add or remove listeners during its callback.
            for (OnLoadDataListener listener : new ArrayList<>(listeners)) {
                listener.onLoadFailed();
            }
            return;
        }
        // A new list is built rather than the held one cleared, so callers holding the old list
        // are not changed under them.
        ChapterList list = new ChapterList();
        list.addAll(controller.getPlayList());
        // Without a current book, the list has chapters but no book, id or image set.
        if (controller.getCurrentBook() != null) {
            list.setBook(controller.getCurrentBook());
            list.bookID = controller.getCurrentBook().mBookId;
            list.mbookImg = controller.getCurrentBook().mImgUrl;
        }
        tempList = list;
        // Listeners receive the same instance that getTempList now returns.
        for (OnLoadDataListener listener : new ArrayList<>(listeners)) {
            listener.onLoadSuccess(list);
        }
    }
}
