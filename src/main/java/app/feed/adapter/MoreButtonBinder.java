/*
 * Shows or hides a card's "more" container and wires its click. An entity without a scheme hides
 * the container. Otherwise a ClickBinder kept in the holder's ImageHolderTag is bound to the
 * entity and to a reporter channel built from the entity's title and position, and is then set as
 * the container's click listener.
 */
package app.feed.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import app.card.BaseEntity;

import holder.ClickBinder;
import holder.ImageHolderTag;

import reporttag.ReportTag;

import report.ChannelHelper;
import report.ReportContext;

public class MoreButtonBinder {

    public static void bindMore(
            BaseViewHolder holder,
            BaseEntity entity,
            int pos,
            ReportContext reporter,
            int containerId) {
        View moreView = holder.getView(containerId);
        // If the layout has no view with the given container id, nothing is changed.
        if (moreView == null) {
            return;
        }
        // TextUtils.isEmpty covers both null and "", and the container is hidden without touching
        // its earlier listener.
        if (TextUtils.isEmpty(entity.scheme)) {
            moreView.setVisibility(View.GONE);
            return;
        }
        moreView.setVisibility(View.VISIBLE);

        // A holder whose associated object is not an ImageHolderTag gets a fresh tag with a new
        // ClickBinder, replacing whatever was stored.
        Object tag = holder.getAssociatedObject();
        ImageHolderTag imageHolderTag;
        if (tag instanceof ImageHolderTag) {
            imageHolderTag = (ImageHolderTag) tag;
        } else {
            imageHolderTag = new ImageHolderTag();
            imageHolderTag.clickBinder = new ClickBinder();
            holder.setAssociatedObject(imageHolderTag);
        }

        ClickBinder more = imageHolderTag.clickBinder;
        if (more == null) {
            return;
        }
        more.bind(entity, ChannelHelper.withChannel(reporter, entity.title, pos),
                ReportTag.class.getSimpleName());
        moreView.setOnClickListener(more);
    }
}
