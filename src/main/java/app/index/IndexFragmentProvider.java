/*
 * Supplies the index page fragment to the navigation factory, passing the page's report context
 * straight to IndexFragment.newInstance.
 */
package app.index;

import androidx.fragment.app.Fragment;

import com.syrinor.indexpage.index.IndexFragment;

import app.nav.FragmentFactory;
import report.ReportContext;

public class IndexFragmentProvider implements FragmentFactory {

    @Override
    public Fragment createFragment(ReportContext pageInfo) {
        return IndexFragment.newInstance(pageInfo);
    }
}
