package ui;

import android.view.View;

/**
 * Certification badge views of the mine header.
 */
public class CertViewUtils {
    /** Hides the certified flag and its arrow. */
    public static void resetCertViews(View flag, View arrow) {
        flag.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
    }
}
