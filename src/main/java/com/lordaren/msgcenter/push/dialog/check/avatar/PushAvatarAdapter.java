/*
 * Supplies the push check dialog's avatar row. Each url becomes a 28dp square SimpleDraweeView
 * loaded with a 14dp corner radius, so every avatar appears as a circle.
 */
package com.lordaren.msgcenter.push.dialog.check.avatar;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.image.ImageLoader;
import app.ui.DensityUtils;
import imageloader.ImageLoadOptions;

/** The row of round avatars in the push check dialog (one image per url). */
public class PushAvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list may be null, in which case getItemCount reports zero items.
     */
    private final List<String> urls;

    public PushAvatarAdapter(List<String> urls) {
        this.urls = urls;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleDraweeView avatar = new SimpleDraweeView(parent.getContext());
        // The side length in pixels. Together with the 14dp radius in onBindViewHolder (half of
        // 28dp), this makes each image round.
        int size = DensityUtils.dpToPx(28f);
        avatar.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(avatar) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 14dp is half the 28dp side, so the corners meet and the image is clipped to a circle.
        ImageLoadOptions options = new ImageLoadOptions.ImageOptionsBuilder().setRoundRadius(DensityUtils.dpToPx(14f)).build();
        ImageLoader.getLoader().loadUrl((SimpleDraweeView) holder.itemView, urls.get(position), options);
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 items instead of throwing.
        return urls == null ? 0 : urls.size();
    }
}
