/*
 * Supplies the task index fragment to the navigation factory; the report context it receives is
 * not passed on.
 */
package app.task;

import androidx.fragment.app.Fragment;

import com.lordaren.atool.task.Index.TaskIndexFragment;

import app.nav.FragmentFactory;
import report.ReportContext;

public class TaskIndexFragmentProvider implements FragmentFactory {
    @Override
    public Fragment createFragment(ReportContext pageInfo) {
        return TaskIndexFragment.newInstance();
    }
}
