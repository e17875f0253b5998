package ui;

import android.view.View;

/**
 * Shows one of two views in the same place.
 */
public class ViewToggle {
    public static void showFirst(View first, View second) {
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.GONE);
    }

    public static void showSecond(View first, View second) {
        first.setVisibility(View.GONE);
        second.setVisibility(View.VISIBLE);
    }
}
