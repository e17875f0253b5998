/*
 * Backs a ViewPager that pages through image URLs, inflating one preview page per position and
 * loading its bitmap asynchronously. While a load is pending a shared loading dialog is shown, and
 * either callback dismisses it. The page view itself is the key object the pager tracks, which is
 * why isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.lordaren.minemodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordaren.minemodule.R;

import loading.LoadingDialog;

import com.facebook.drawee.drawable.ScalingUtils;

import app.image.ImageLoader;

import imagecallback.ImageLoadCallback;

import imageloader.ImageLoadOptions;

import java.util.ArrayList;

public class ImagePreviewAdapter extends PagerAdapter {
    public ArrayList<String> urls;
    public Context context;
    public ImageLoadOptions options;

    public ImagePreviewAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
        this.options = new ImageLoadOptions.ImageOptionsBuilder()
                .setScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
    }

    @Override
    public int getCount() {
        // urls must be non-null; its size is the page count.
        return this.urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.mine_itme_image_preview, null);
        SimpleDraweeView imageView = itemView.findViewById(R.id.image);
        // Shown once per instantiated page; the success and failure callbacks each dismiss it.
        LoadingDialog.show();
        ImageLoader.getLoader().fetchBitmap(this.urls.get(position), new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap res) {
                LoadingDialog.dismiss();
                if (res != null) {
                    imageView.setImageBitmap(res);
                }
                // The image is made visible after any successful callback, even when the bitmap is
                // null.
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable throwable) {
                LoadingDialog.dismiss();
            }
        });
        // The page is added to the container before being returned, since destroyItem later
        // removes this exact view.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
