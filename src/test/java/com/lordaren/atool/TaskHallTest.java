/*
 * Opens the task hall through SchemeRouter with index=1 and uses TaskPages to wait for page 1, for
 * the type-0 task list to fill with two rows from the backend, and for a clicked row to open a
 * detail page with that task's name. The second test calls parseContent directly: a reply that is
 * not JSON gives null, a code other than 200 gives an empty list, and list entries that are not
 * objects are dropped.
 */
package com.lordaren.atool;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.lordaren.atool.task.Index.TaskIndexFragment;
import com.lordaren.atool.task.Index.content.TaskContentFragment;
import com.lordaren.atool.task.Index.content.TaskContentLoader;
import com.lordaren.atool.task.detail.desc.TaskDetailFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bean.TaskBean;
import scheme.SchemeRouter;

/** The /task/index link opens the task hall on the asked page; its list comes from the backend and opens a task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskHallTest {
    @Before
    public void setUp() throws Exception {
        TaskPages.start();
    }

    @Test
    public void hallLinkShowsTheAskedPageWithTasksFromTheBackendAndOpensATask() throws Exception {
        SchemeRouter.createRequest("tmpodcast://open/task/index?index=1").start();
        TaskIndexFragment hall = TaskPages.top(TaskIndexFragment.class);
        // The probe yields true or null because waitFor treats any non-null value as done.
        TaskPages.waitFor(() -> hall.pager != null && hall.pager.getCurrentItem() == 1 ? true : null);

        // findList returns null until the type-0 list exists, so waitFor keeps retrying.
        TaskContentFragment list = (TaskContentFragment) TaskPages.waitFor(() -> findList(hall, 0));
        TaskPages.waitFor(() -> list.adapter != null && list.adapter.getData().size() > 0 ? true : null);
        assertEquals(2, list.adapter.getData().size());
        TaskBean first = (TaskBean) list.adapter.getData().get(0);
        assertEquals("新手试读：童话故事", first.taskName);
        assertEquals(100, first.getItemType());

        // onItemClicked is called directly with the first row's view and position 0, as a tap
        // would call it.
        list.onItemClicked(list.adapter, list.recyclerView.getChildAt(0), 0);
        TaskDetailFragment detail = TaskPages.top(TaskDetailFragment.class);
        // albumNameTv can be null before the detail view exists; String.valueOf then gives "null",
        // which never matches, so the wait goes on.
        TaskPages.waitFor(() -> "新手试读：童话故事".equals(String.valueOf(detail.albumNameTv == null ? null : detail.albumNameTv.getText())) ? true : null);
    }

    @Test
    public void listReplyRulesTellErrorFromEmpty() throws Exception {
        TaskContentLoader loader = new TaskContentLoader(1, 1);
        // Null for a reply that is not JSON stays distinct from the empty list returned for a
        // non-200 code.
        assertEquals(null, loader.parseContent("<html>busy</html>"));
        assertEquals(0, loader.parseContent("{\"code\":500,\"data\":{\"list\":[{\"taskName\":\"x\"}]}}").size());
        // The bare 7 is dropped, leaving one row; a row with only taskId gets item type 101 and
        // taskUserStatus -200.
        List<TaskBean> rows = loader.parseContent("{\"code\":200,\"data\":{\"list\":[{\"taskId\":9},7]}}");
        assertEquals(1, rows.size());
        assertEquals(101, rows.get(0).getItemType());
        assertEquals(-200, rows.get(0).taskUserStatus);
        // A plain text block of a task's introduction needs no styles.
        assertEquals("正文", app.task.TaskJsonParser.parseContentIntro(new org.json.JSONObject(
                "{\"contentIntro\":[{\"context\":\"正文\",\"type\":\"TEXT\"}]}")).get(0).getTitle());
    }

    /** The task list shown for the hall tab of the given task type. */
    private static Object findList(TaskIndexFragment hall, int type) {
        // Searches two levels, each hall tab and then the pages inside it; null tells waitFor to
        // try again.
        for (Fragment tab : hall.getChildFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof TaskContentFragment && ((TaskContentFragment) page).taskType.getType() == type) {
                    return page;
                }
            }
        }
        return null;
    }
}
