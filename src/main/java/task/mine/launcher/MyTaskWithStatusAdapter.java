/*
 * Binds a task row like MyTaskAdapter for cover, title and share text, but hands the status
 * display to TaskStatusViews. It also attaches report parameters to the row view. The display
 * options are built once per provider and reused for every cover load.
 */
package task.mine.launcher;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordaren.atool.task.R;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.lordaren.atool.task.mine.data.MyTaskPojo;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import app.image.ImageLoader;
import app.task.PlaybackController;

import imageloader.ImageLoadOptions;
import imageloader.PlaceholderFactory;

import media.TaskStatusViews;

import java.util.HashMap;
import java.util.Map;

/**
 * with TaskStatusViews
 */
public class MyTaskWithStatusAdapter extends BaseItemProvider<MyTaskPojo, BaseViewHolder> {

    public final ImageLoadOptions imageRequestConfig;

    public MyTaskWithStatusAdapter() {
        imageRequestConfig = PlaceholderFactory.createDisplayOptions(11);
    }

    @Override
    public void convert(BaseViewHolder helper, final MyTaskPojo data, final int position) {
        SimpleDraweeView imageView = helper.getView(R.id.sdv_cover);
        MyTaskPojo.TaskExtInfo task = data.taskExtInfo;
        String imageUrl = data.albumPic;
        ImageLoader.getLoader().loadUrl(imageView, imageUrl, imageRequestConfig);
        helper.setText(R.id.tv_title, data.albumName);
        // Blank when the task has no extension info; otherwise type name, division and a percent
        // sign.
        helper.setText(R.id.tv_money_desc, task == null ? "" : (task.divisionTypeName + task.division + "%"));
        TaskStatusViews.bindStatus(helper.itemView, data);
        // A fresh map on each bind, so the row view carries the type and id of the task it now
        // shows; both values are sent as strings.
        Map<String, String> params = new HashMap<>();
        params.put("tasktype", "" + data.taskType);
        params.put("taskid", "" + data.id);
        PlaybackController.getInstance().reportElementParams(helper.itemView, params);
    }

    @Override
    public int layout() {
        return R.layout.item_my_task_with_status;
    }

    @Override
    public int viewType() {
        return 1;
    }
}
