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
        SimpleDraweeView icon = helper.k(R.id.icon_iv);
        ImageLoader.getLoader().loadUrl(icon, item.getUserHead(), options);
        helper.N(R.id.title_tv, item.getUserName());
        helper.N(R.id.tv_duration, item.getDuration());
        helper.N(R.id.update_time_tv, item.getUploadTime() + "");
        helper.M(R.id.play_btn, item.isPlaying() ? R.string.icon_playing_more_corner : R.string.icon_bubble_play);
        helper.c(R.id.play_btn);
        helper.R(R.id.refuse_tip, false);
    }
}
