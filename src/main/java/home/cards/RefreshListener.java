/*
 * One no-argument method, onRefresh, for refresh notifications.
 */
package home.cards;

public interface RefreshListener {

    void onRefresh();
}
