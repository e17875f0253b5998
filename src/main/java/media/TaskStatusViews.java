/*
 * Renders a task's status icon and caption, and routes a tap on a task, both keyed on pojo.status.
 * bindStatus picks an icon glyph, its color and a caption; onTaskClick opens a scheme route or the
 * task detail, or reports an event, with taskType choosing the destination for status 100.
 */
package media;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.task.TaskDetailNavigator;

import com.lordaren.atool.task.R;
import com.lordaren.atool.task.mine.data.MyTaskPojo;

import scheme.SchemeRouter;

public class TaskStatusViews {

	public static void bindStatus(@NonNull View root, @NonNull MyTaskPojo pojo) {
		int status = pojo.status;
		String statusName = pojo.statusName;
		String desc = pojo.statusDesc;

		// The caption joins name and description with a full-width colon, so "A" and "B" give
		// "A：B"; an empty description leaves the name alone.
		String pageDesc;
		if (!TextUtils.isEmpty(desc)) {
			pageDesc = statusName + "：" + desc;
		} else {
			pageDesc = statusName;
		}

		// Both ids must exist under root, since findViewById returns null otherwise and the
		// setters below would throw.
		TextView icon = root.findViewById(R.id.icon_task_status);
		TextView taskStatus = root.findViewById(R.id.task_status);

		//待修改
		if (98 == status) {
			icon.setText(R.string.icon_task_refuse);
			icon.setTextColor(Color.parseColor("#F9331B"));
			taskStatus.setText(pageDesc);
		} else if (100 == status || 99 == status) {
			icon.setText(R.string.icon_task_wait_sign);
			icon.setTextColor(Color.parseColor("#F9331B"));
			taskStatus.setText(pageDesc);
		} else if (201 == status) {
			icon.setText(R.string.icon_task_update_fail);
			icon.setTextColor(Color.parseColor("#F9331B"));
			taskStatus.setText(pageDesc);
		} else if (202 == status || 203 == status || 200 == status) { //待更新
			icon.setText(R.string.icon_task_update_wait);
			taskStatus.setText(pageDesc);
			// Within this group only 203 takes the color also used for 999; 200 and 202 share
			// another.
			if (203 == status) {
				icon.setTextColor(Color.parseColor("#2AC972"));
			} else {
				icon.setTextColor(Color.parseColor("#FFBA41"));
			}
		} else {
			if (999 == status) {
				icon.setText(R.string.icon_task_finish);
				icon.setTextColor(Color.parseColor("#2AC972"));
				// Status 999 is the only case that shows statusName without the description.
				taskStatus.setText(statusName);
			} else {
				// Any status not listed above reuses the icon and color of 99 and 100.
				icon.setText(R.string.icon_task_wait_sign);
				icon.setTextColor(Color.parseColor("#F9331B"));
				taskStatus.setText(pageDesc);
			}
		}
	}

	public static void onTaskClick(@NonNull MyTaskPojo pojo) {
		int status = pojo.status;
		int taskType = pojo.taskType;
		if (-100 == status || 102 == status) {
			String url = "tmpodcast://open/task/audition_list?taskId=" + pojo.taskId;
			SchemeRouter.createRequest(url).start();
		} else if (status == 0) {
			TaskDetailNavigator.openTaskDetail(pojo.taskId, taskType);
		} else if (98 == status) { //修改
			String url = "tmpodcast://open/albummgr?page=modifyTaskAlbum&albumId=" + pojo.albumId + "&taskId=" + pojo.taskId;
			SchemeRouter.createRequest(url).start();
		} else if (100 == status) {

			// For status 100, taskType 0 opens the detail page, 1 opens the audition_suc route
			// with taskId, and any other type does nothing.
			if (taskType == 0) {
				TaskDetailNavigator.openTaskDetail(pojo.taskId, taskType);
			} else if (1 == taskType) {
				String uri = "tmpodcast://open/task/audition_suc?taskId=" + pojo.taskId;
				SchemeRouter.createRequest(uri).start();
			}

		} else if (status >= 200 && status <= 203) {
			// Statuses 200 through 203, 999 and 99 only report an event with taskType, taskId and
			// albumId; statuses matched by no branch are ignored.
			TaskDetailNavigator.reportEmptyEvent(taskType, pojo.taskId, pojo.albumId);
		} else if (999 == status) {
			TaskDetailNavigator.reportEmptyEvent(taskType, pojo.taskId, pojo.albumId);
		} else if (99 == status) {
			TaskDetailNavigator.reportEmptyEvent(taskType, pojo.taskId, pojo.albumId);
		}
	}

}
