package mineservice;

import androidx.fragment.app.Fragment;

import com.lordaren.minemodule.view.MineFragment;

import app.fragment.FragmentFactory;
import report.ReportContext;

/**
 * Builds the mine tab page; MineInit registers it as the FragmentFactory service.
 */
public class MineFragmentFactory implements FragmentFactory {
    @Override
    public Fragment createFragment(ReportContext reportContext) {
        return MineFragment.newInstance(reportContext);
    }
}
