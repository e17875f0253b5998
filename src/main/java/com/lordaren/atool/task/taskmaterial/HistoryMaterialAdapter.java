/*
 * Shows one row per history material: a rounded cover, a title, a time, a count and a progress
 * button that reflects download state. The fragment feeds rows through setNewData/addData and,
 * after a download changes, calls notifyItemChanged, which runs convert again and so bindProgress
 * re-reads the item's progress and fail flag. Taps on the help icon and the progress button are
 * not handled here but passed on through the adapter's item-child click listener.
 */
package com.lordaren.atool.task.taskmaterial;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.ProgressButton;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.taskmaterial.model.HistMaterialInfo;

import app.image.ImageLoader;
import app.task.PlaybackController;
import app.ui.DensityUtils;
import imageloader.ImageLoadOptions;

public class HistoryMaterialAdapter extends BaseQuickAdapter<HistMaterialInfo.DataDTO.ListDTO, BaseViewHolder> {
    /**
     * Used only to format the count string from resources.
     */
    public Context context;
    /**
     * One image option set built once and shared by every row: 4 dp rounded corners, with the
     * default album drawable as both placeholder and error image.
     */
    public ImageLoadOptions options;

    public HistoryMaterialAdapter(Context context) {
        super(R.layout.task_item_history_material, null);
        this.context = context;
        options = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(4.0F))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album)
                .build();
    }

    @SuppressLint("")
    @Override
    public void convert(BaseViewHolder helper, HistMaterialInfo.DataDTO.ListDTO task) {
        // A null item leaves the recycled row showing whatever it last held.
        if (task == null) {
            return;
        }
        SimpleDraweeView imageView = helper.getView(R.id.iv_album_cover);
        ProgressButton btn = helper.getView(R.id.progress_button);
        ImageLoader.getLoader().loadUrl(imageView, task.getEpisodePic(), options);
        helper.setText(R.id.tv_title, task.getName());
        helper.setText(R.id.tv_time, "" + task.getTime());
        // The count is inserted into a format resource, so the item's getNeedProgramSize value
        // fills the resource's placeholder.
        helper.setText(R.id.tv_num, context.getString(R.string.task_history_meterial_num, task.getNeedProgramSize()));
        bindProgress(task, btn);
        helper.addOnClickListener(R.id.iv_help);
        helper.addOnClickListener(R.id.progress_button);
    }

    @SuppressLint("")
    public final void bindProgress(HistMaterialInfo.DataDTO.ListDTO item, ProgressButton btn) {
        // Values above 0 other than 100 show as a percentage, for example 42 gives a 42% fill and
        // the label "42%".
        if (item.getProgress() > 0 && item.getProgress() != 100) {
            btn.setProgress(item.getProgress());
            btn.setText("" + item.getProgress() + "%");
        } else if (item.getProgress() >= 100) {
            btn.setText("");
            btn.setProgress(item.getProgress());
        } else if (item.isDownloadFail()) {
            btn.setText("");
            btn.setProgress(0);
        } else {
            btn.setProgress(0);
            btn.setText("");
            PlaybackController.getInstance().reportElementEvent(btn, "download");
        }
    }
}
