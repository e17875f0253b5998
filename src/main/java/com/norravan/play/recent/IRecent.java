/*
 * Contract for saving and clearing recent entries and fetching the last one through a listener
 * callback.
 */
package com.norravan.play.recent;

public interface IRecent {
    void saveRecent(RecentBean recentBean);
    void clearRecent();
    void getLastRecent(RecentImpl.OnGetLastRecentListener listener);
}
