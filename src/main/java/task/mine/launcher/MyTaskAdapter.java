/*
 * Binds one task row: the album cover, loaded with display options built once in the constructor,
 * the album name, a share text from the task's extension info, and a detail label chosen from the
 * status. Every branch sets the label, so a recycled row never keeps an old one.
 */
package task.mine.launcher;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordaren.atool.task.R;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.lordaren.atool.task.mine.data.MyTaskPojo;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import app.image.ImageLoader;

import imageloader.ImageLoadOptions;
import imageloader.PlaceholderFactory;

public class MyTaskAdapter extends BaseItemProvider<MyTaskPojo, BaseViewHolder> {

    public final ImageLoadOptions imageRequestConfig;

    public MyTaskAdapter() {
        imageRequestConfig = PlaceholderFactory.createDisplayOptions(11);
    }

    @Override
    public void convert(BaseViewHolder helper, MyTaskPojo item, final int position) {
        SimpleDraweeView imageView = helper.getView(R.id.sdv_cover);
        MyTaskPojo.TaskExtInfo task = item.taskExtInfo;
        String imageUrl = item.albumPic;
        ImageLoader.getLoader().loadUrl(imageView, imageUrl, imageRequestConfig);
        helper.setText(R.id.tv_title, item.albumName);
        // Joins type name, division and a percent sign, so a division of 30 shows the type name
        // followed by 30%. With no extension info the text is blanked.
        helper.setText(R.id.tv_money_desc, task == null ? "" : (task.divisionTypeName + task.division + "%"));
        int status = item.status;
        // Only statuses -100, 0, 102 and 100 get their own label; any other value, such as 1 or
        // 101, shows the default label.
        if (-100 == status) {
            helper.setText(R.id.tv_detail,
                    "查看结果");
        } else if (0 == status) {
            helper.setText(R.id.tv_detail,
                    "查看进展");
        } else if (102 == status) {
            helper.setText(R.id.tv_detail,
                    "签约过期");
        } else if (100 == status) {
            helper.setText(R.id.tv_detail,
                    "待签约");
        } else {
            helper.setText(R.id.tv_detail,
                    "查看详情");
        }
    }

    @Override
    public int layout() {
        return R.layout.item_my_task;
    }

    @Override
    public int viewType() {
        return 2;
    }

}
