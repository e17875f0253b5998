/*
 * Callbacks for drag-to-reorder in a RecyclerView: selection, each move from one position to
 * another, and release.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemMoveListener {
    void onItemSelected(RecyclerView.ViewHolder holder, int itemPosition);

    void onItemMoved(RecyclerView.ViewHolder source, int fromPosition, RecyclerView.ViewHolder target, int toPosition);

    void onItemClear(RecyclerView.ViewHolder seletedHolder, int selectedItemPosition);
}
