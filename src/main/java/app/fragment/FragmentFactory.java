/*
 * A factory with one method that builds a Fragment from a ReportContext.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import report.ReportContext;

public interface FragmentFactory {
    /* 创建Fragment */
    Fragment createFragment(ReportContext reportContext);
}
