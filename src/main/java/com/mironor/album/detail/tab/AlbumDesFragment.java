/*
 * Shows an album's full description page: rounded cover, name, anchor avatar and name, and the
 * full description text, over a background colour. The creating page passes the album and a colour
 * to newInstance, which stores them in fields; onCreate builds the image options; onViewCreated
 * then binds every view from those fields. When the passed colour is 0, the background comes from
 * a Palette computed from the cover bitmap, which is fetched and processed asynchronously, so the
 * colour may appear after the text.
 */
package com.mironor.album.detail.tab;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import app.image.ImageLoader;
import app.ui.ColorUtils;
import app.ui.DensityUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.pile.KwPileView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;

import albumdata.AlbumInfo;

import imageloader.ImageLoadOptions;

import imagecallback.ImageLoadCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 专辑简介fragment
 */
public class AlbumDesFragment extends BaseFragment {

    /**
     * Cover options: 26dp rounded corners, with the default album icon as both placeholder and
     * error image. They are built in onCreate so they exist before onViewCreated loads the cover.
     */
    public ImageLoadOptions imageOptions;
    public AlbumInfo album;
    /**
     * ARGB background colour. The value 0 means no colour was supplied and makes applyBackground
     * derive one from the cover instead.
     */
    public int bgColor;

    /**
     * Sets the fields directly instead of through an argument bundle. The album must be non-null,
     * because onViewCreated and applyBackground dereference it without checks.
     */
    public static AlbumDesFragment newInstance(AlbumInfo album, int mainColor) {
        AlbumDesFragment fragment = new AlbumDesFragment();
        fragment.album = album;
        fragment.bgColor = mainColor;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(26.0F))
                .setErrorRes(R.drawable.icon_default_album)
                .setPlaceholderRes(R.drawable.icon_default_album)
                .build();
    }

    @Override
    public void onViewCreated(View content, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(content, savedInstanceState);
        View closeView = content.findViewById(R.id.album_des_close_view);
        // Clicks go through onCloseClicked so the close action is wrapped in click reporting.
        closeView.setOnClickListener(
                view -> onCloseClicked(view)
        );
        SimpleDraweeView img = content.findViewById(R.id.album_img_view);
        ImageLoader.getLoader().loadUrl(img, album.getCover(), imageOptions);

        TextView tv = content.findViewById(R.id.album_name_tv);
        tv.setText(album.getName());

        KwPileView headIcon = content.findViewById(R.id.iv_user_head);
        TextView userName = content.findViewById(R.id.tv_user_name);
        // The pile view takes a list, so the single anchor avatar is wrapped in a one-element
        // list.
        List<String> headUrls = new ArrayList<>();
        headUrls.add(album.getAnchorAvatar());
        headIcon.setImageList(headUrls);
        userName.setText(album.getAnchorName());

        TextView des = content.findViewById(R.id.album_des_tv_full);
        des.setText(album.getDescription());
        applyBackground(content.findViewById(R.id.album_des_bg_view));
    }

    /**
     * There are two paths. A non-zero bgColor is applied at once and the method returns. Otherwise
     * the cover bitmap is fetched and handed to applyPaletteBackground. onFailure and onProgress
     * do nothing, so a failed fetch leaves the background as the layout defines it.
     */
    public final void applyBackground(View background) {
        if (bgColor != 0) {
            background.setBackground(new ColorDrawable(bgColor));
            return;
        }
        ImageLoader.getLoader().fetchBitmap(album.getCover(), new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                applyPaletteBackground(result, background);
            }

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * generate(listener) computes the palette off the calling thread and reports back through
     * onGenerated. The swatch is chosen in order: muted, then vibrant, then the first non-null
     * entry of getSwatches(). If none exists, the background is left untouched. Otherwise the
     * swatch's RGB goes through ColorUtils.toBackgroundColor before it is set.
     */
    public final void applyPaletteBackground(Bitmap image, View background) {
        Palette.from(image).generate(
                new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        // muted swatch first, then vibrant, then the first available one
                        Palette.Swatch paletteSwatch = palette.getMutedSwatch();
                        if (paletteSwatch == null) {
                            paletteSwatch = palette.getVibrantSwatch();
                            if (paletteSwatch == null) {
                                Iterator<Palette.Swatch> iterator = palette.getSwatches().iterator();

                                while (iterator.hasNext()) {
                                    Palette.Swatch swatch = iterator.next();
                                    if (swatch != null) {
                                        paletteSwatch = swatch;
                                        break;
                                    }
                                }
                            }
                        }

                        if (paletteSwatch != null) {
                            int color = ColorUtils.toBackgroundColor(paletteSwatch.getRgb());
                            background.setBackground(new ColorDrawable(color));
                        }
                    }
                }
        );
    }

    /**
     * The close action sits between the before-click and clicked events, so the reporter sees the
     * click around the close.
     */
    private void onCloseClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        this.close();
        EventCollector.getInstance().onViewClicked(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = View.inflate(inflater.getContext(), R.layout.album_des_page_layout, null);
        // The inflated view is registered with the fragment collector before it is returned to the
        // framework.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

}
