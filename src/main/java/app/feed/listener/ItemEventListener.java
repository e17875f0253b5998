/*
 * Callbacks for items changed, removed or moved by index, and for an item view being clicked.
 */
package app.feed.listener;

import android.view.View;

public interface ItemEventListener {


    /**
     * 条目中刷新更新
     */
    void onItemChanged(int index);

    void onItemRemoved(int index);

    void onItemMoved(int index, int toIndex);

    /**
     * 条目点击事件
     */
    void onItemClicked(View view);

}
