/*
 * Creates a navigation fragment from a reporting context that the caller passes in.
 */
package app.nav;

import androidx.fragment.app.Fragment;

import report.ReportContext;

public interface FragmentFactory {

    Fragment createFragment(ReportContext reportContext);

}
