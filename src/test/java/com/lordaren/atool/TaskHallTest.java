package com.lordaren.atool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirotra.lite.auto.InitImpl$com_lordaren_atool_task_TaskInit;
import com.lordaren.atool.task.Index.TaskIndexFragment;
import com.lordaren.atool.task.Index.content.TaskContentFragment;
import com.lordaren.atool.task.detail.desc.TaskDetailFragment;
import com.norravan.mod.receiver.network.NetworkStateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.support.AppHolder;
import backend.BackendServer;
import imageimpl.ImageLoaderImpl;
import bean.TaskBean;
import navigation.AppNavigator;
import navigation.FragmentContainer;
import scheme.SchemeRouter;
import service.ServiceLocator;

/** T1/T2: the /task/index link opens the task hall on the asked page; its list comes from the backend and opens a task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskHallTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        NetworkStateUtil.refreshNetworkState(app);
        ImageLoaderImpl.getInstance().init(app);
        BackendServer.get().start(0);
        BackendServer.get().reset();
        Pair<String, Object> pair = new InitImpl$com_lordaren_atool_task_TaskInit().getServicePair();
        ServiceLocator.getInstance().register(pair.first, pair.second);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        AppNavigator.getInstance().init(activity, new FragmentContainer() {
            @Override
            public Fragment getRootFragment() {
                return null;
            }

            @Override
            public int getContainerId() {
                return container.getId();
            }
        }, null);
    }

    @Test
    public void hallLinkShowsTheAskedPageWithTasksFromTheBackendAndOpensATask() throws Exception {
        SchemeRouter.createRequest("tmpodcast://open/task/index?index=1").start();
        TaskIndexFragment hall = (TaskIndexFragment) waitFor(() ->
                AppNavigator.getInstance().getTopFragment() instanceof TaskIndexFragment ? AppNavigator.getInstance().getTopFragment() : null);
        waitFor(() -> hall.pager != null && hall.pager.getCurrentItem() == 1 ? true : null);

        TaskContentFragment list = (TaskContentFragment) waitFor(() -> findList(hall, 0));
        waitFor(() -> list.adapter != null && list.adapter.getData().size() > 0 ? true : null);
        assertEquals(2, list.adapter.getData().size());
        TaskBean first = (TaskBean) list.adapter.getData().get(0);
        assertEquals("新手试读：童话故事", first.taskName);
        assertEquals(100, first.getItemType());

        list.onItemClicked(list.adapter, list.recyclerView.getChildAt(0), 0);
        TaskDetailFragment detail = (TaskDetailFragment) waitFor(() ->
                AppNavigator.getInstance().getTopFragment() instanceof TaskDetailFragment ? AppNavigator.getInstance().getTopFragment() : null);
        assertNotNull(detail);
    }

    /** The task list shown for the hall tab of the given task type. */
    private static Object findList(TaskIndexFragment hall, int type) {
        for (Fragment tab : hall.getChildFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof TaskContentFragment && ((TaskContentFragment) page).taskType.getType() == type) {
                    return page;
                }
            }
        }
        return null;
    }

    private interface Probe {
        Object get();
    }

    static Object waitFor(Probe probe) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
