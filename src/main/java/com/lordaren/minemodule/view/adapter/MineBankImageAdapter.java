/*
 * Binds a grid of square image cells. Each string is either an image URL or the ADD_TAG marker,
 * which is drawn as the add tile. The cell size is computed once in the constructor so that three
 * cells fill a row. convert applies that size to both the photo and the add tile before choosing
 * which one to show. Taps are not handled here: convert registers the photo, the delete badge or
 * the add tile as clickable children, and the owning view decides by view id what each tap does.
 */
package com.lordaren.minemodule.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.widget.AddImageView;

import app.ui.DensityUtils;

import app.ui.AppBootstrap;

import app.image.ImageLoader;

import imageloader.ImageLoadOptions;

public class MineBankImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageLoadOptions imageOptions;
    public int imageSize;
    public int bgStyle;
    public String addPhotoText;


    public MineBankImageAdapter(int itemMargin, int bgStyle) {
        super(R.layout.mine_item_bank_image);
        imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(8))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album).build();
        // A margin of zero or less falls back to 15 dp. Example: on a 1080 px wide screen where
        // dpToPx maps 1 dp to 3 px, the cell is (1080 - 45*2 - 15*2) / 3 = 320 px square.
        itemMargin = itemMargin > 0 ? itemMargin : 15 ;
        // three items per row, minus the side margins and the item spacing
        imageSize = (int) ((AppBootstrap.screenWidth - DensityUtils.dpToPx(itemMargin) * 2 - DensityUtils.dpToPx(5f) * 2) * 1f / 3);
        this.bgStyle = bgStyle;
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.iv_bank_id_photo);
        TextView addPhotoView = (TextView) helper.getView(R.id.tv_add_photo);
        RelativeLayout addPhotoLayout = (RelativeLayout) helper.getView(R.id.rl_add_photo);
        // Both views are resized to the same square on every bind. The casts require their layout
        // params to be ConstraintLayout params.
        ViewGroup.MarginLayoutParams imageParams = (ConstraintLayout.LayoutParams) addPhotoLayout.getLayoutParams();
        imageParams.height = imageSize;
        imageParams.width = imageSize;
        addPhotoLayout.setLayoutParams(imageParams);
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        lp.height = imageSize;
        lp.width = imageSize;
        imageView.setLayoutParams(lp);
        // An entry counts as a real image unless it is null, empty or exactly ADD_TAG. Real images
        // get the delete badge and the URL load, while the marker gets the add tile instead.
        if (!TextUtils.isEmpty(item) && !item.equals(AddImageView.ADD_TAG)) {
            imageView.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.iv_delete, true);
            helper.setVisible(R.id.rl_add_photo, false);
            ImageLoader.getLoader().loadUrl(imageView, item, imageOptions);
            helper.addOnClickListener(R.id.iv_bank_id_photo);
            helper.addOnClickListener(R.id.iv_delete);
        } else {
            imageView.setVisibility(View.GONE);
            helper.setVisible(R.id.iv_delete, false);
            helper.setVisible(R.id.rl_add_photo, true);
            // With no custom text set, the text from the layout stays.
            if (!TextUtils.isEmpty(addPhotoText)) {
                addPhotoView.setText(addPhotoText);
            }
            // bgStyle 1 selects the white add-tile background, and any other value selects the
            // light grey one.
            if (bgStyle == 1) {
                addPhotoLayout.setBackgroundResource(R.drawable.mine_shape_white_12_bg);
            } else {
                addPhotoLayout.setBackgroundResource(R.drawable.mine_shape_fafafa_12_bg);
            }
            helper.addOnClickListener(R.id.rl_add_photo);
        }
    }

    public void setAddPhotoText(String addPhotoText) {
        this.addPhotoText = addPhotoText;
    }
}
