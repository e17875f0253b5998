/*
 * Callbacks for swiping RecyclerView items: selection, the completed swipe, release, and custom
 * drawing with the current offsets and whether the user is still touching.
 */
package touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemSwipeCallback {
    void onItemSwiped(RecyclerView.ViewHolder itemViewHolder, int selectedItemPosition);

    void onItemSelected(RecyclerView.ViewHolder itemViewHolder, int selectedItemPosition);

    void onItemClear(RecyclerView.ViewHolder itemViewHolder, int selectedItemPosition);

    void onChildDraw(Canvas oc, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
