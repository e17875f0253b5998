/*
 * Keeps the recent play history as a list cached in memory and stored as JSON in preferences. The
 * list is loaded lazily on first use, and every change writes the whole list back. saveRecent puts
 * the newest entry first, removes other entries with the same chapter rid and trims the list to
 * MAX_SIZE. The public methods are synchronized on the singleton.
 */
package com.norravan.play.recent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import prefs.SharedPrefUtil;

/**
 * The recent play history, newest first, one entry per chapter, kept in the app's preferences.
 */
public class RecentImpl implements IRecent {

    public interface OnGetLastRecentListener {
        void onGetLastRecent(RecentBean recent);
    }

    static final String PREFS_FILE = "play_recent";
    static final String KEY_LIST = "recent_list";
    static final int MAX_SIZE = 100;
    private static final RecentImpl INSTANCE = new RecentImpl();
    private static final Gson GSON = new Gson();

    private List<RecentBean> recents;

    public static RecentImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Loads at most once; an empty stored string, or JSON that parses to null, starts an empty
     * list.
     */
    private List<RecentBean> list() {
        if (recents == null) {
            String json = SharedPrefUtil.getString(PREFS_FILE, KEY_LIST, "");
            List<RecentBean> saved = json.isEmpty() ? null
                    : GSON.fromJson(json, new TypeToken<List<RecentBean>>() { }.getType());
            recents = saved == null ? new ArrayList<>() : saved;
        }
        return recents;
    }

    private void save() {
        SharedPrefUtil.putString(PREFS_FILE, KEY_LIST, GSON.toJson(list()), false);
    }

    @Override
    public synchronized void saveRecent(RecentBean recentBean) {
        if (recentBean == null || recentBean.chapter == null) {
            return;
        }
        List<RecentBean> list = list();
        // Walking from the end lets entries be removed without skipping the one after each
        // removal.
        for (int i = list.size() - 1; i >= 0; i--) {
            // For [A, B, C] with a new B, the old B is removed and the new one inserted first,
            // giving [B, A, C].
            if (list.get(i).chapter != null && list.get(i).chapter.mRid == recentBean.chapter.mRid) {
                list.remove(i);
            }
        }
        recentBean.playTime = System.currentTimeMillis();
        list.add(0, recentBean);
        // Entries past MAX_SIZE are dropped from the end, which holds the oldest.
        while (list.size() > MAX_SIZE) {
            list.remove(list.size() - 1);
        }
        save();
    }

    @Override
    public synchronized void clearRecent() {
        list().clear();
        save();
    }

    public synchronized List<RecentBean> getRecentList() {
        // A copy, so callers cannot change the cached list; the entries themselves are shared.
        return new ArrayList<>(list());
    }

    @Override
    public synchronized void getLastRecent(OnGetLastRecentListener listener) {
        if (listener != null) {
            // The listener is called at once, while the lock is held, with the newest entry or
            // null when the history is empty.
            listener.onGetLastRecent(list().isEmpty() ? null : list().get(0));
        }
    }
}
