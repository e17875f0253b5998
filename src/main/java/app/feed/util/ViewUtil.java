/*
 * Small view helpers: a clamped list lookup, the screen width in pixels, and dp-to-pixel
 * conversion using the app-wide density.
 */
package app.feed.util;

import android.content.Context;

import app.tab.TabItem;
import app.ui.AppBootstrap;

import java.util.List;

public class ViewUtil {
  public static TabItem getClampedItem(List<TabItem> list, int index) {
    // An index below 0 returns the first item and one past the end returns the last. The list must
    // not be empty.
    if (index >= 0 && index < list.size()) {
        return list.get(index);
    } else if (index < 0) {
        return list.get(0);
    } else {
        return list.get(list.size() - 1);
    }
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  // dp -> px
  public static int dpToPx(double dpValue) {
    // Adding 0.5 rounds before truncating: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
    return (int)(dpValue * AppBootstrap.density + 0.5);
  }
}
