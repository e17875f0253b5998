/*
 * Binds one row per selected user: avatar, name, duration, upload time and a play button whose
 * icon text follows the item's playing flag; the refuse tip is always hidden. The image options
 * come from the owning fragment, and only play_btn is registered for child clicks.
 */
package com.lordaren.atool.task.taskmaterial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.taskmaterial.model.TaskSelectUserInfo;

import app.image.ImageLoader;
import imageloader.ImageLoadOptions;

public class TaskAuditionListAdapter extends BaseQuickAdapter<TaskSelectUserInfo, BaseViewHolder> {
    public final ImageLoadOptions options;

    public TaskAuditionListAdapter(ImageLoadOptions options) {
        super(R.layout.task_detail_content_wait_select_item);
        this.options = options;
    }

    @Override
    public void convert(BaseViewHolder helper, TaskSelectUserInfo item) {
        SimpleDraweeView icon = helper.getView(R.id.icon_iv);
        ImageLoader.getLoader().loadUrl(icon, item.getUserHead(), options);
        helper.setText(R.id.title_tv, item.getUserName());
        // String.valueOf and the `+ ""` on the next line both turn numeric fields into plain text,
        // with no formatting.
        helper.setText(R.id.tv_duration, String.valueOf(item.getDuration()));
        helper.setText(R.id.update_time_tv, item.getUploadTime() + "");
        // The icon glyph is chosen from string resources, so a notifyItemChanged after setPlaying
        // switches it between the playing and play icons.
        helper.setText(R.id.play_btn, item.isPlaying() ? R.string.icon_playing_more_corner : R.string.icon_bubble_play);
        helper.addOnClickListener(R.id.play_btn);
        helper.setVisible(R.id.refuse_tip, false);
    }
}
