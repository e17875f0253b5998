package style;

import com.lordaren.atool.task.R;

/** Header art of the task hall's category page: task books (type 1) or newbie books (other types). */
public class HeaderStyle {
    public static int getHeaderImage(int type, int scene) {
        return type == 1 ? R.drawable.task_header_bg_task : R.drawable.task_header_bg_newbie;
    }

    public static int getBottomBackground(int type) {
        return type == 1 ? R.drawable.task_header_bottom_task : R.drawable.task_header_bottom_newbie;
    }
}
