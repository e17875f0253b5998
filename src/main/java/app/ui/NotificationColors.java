/*
 * Guesses whether the system notification background is dark by reading the text color of the
 * default notification layout. getNotificationTextColor inflates that layout and takes the title's
 * color, or falls back to the search in findTextColor. isNotificationDark then compares that color
 * with black through isSimilarColor.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.LinkedList;

import app.support.AppHolder;

public class NotificationColors {

    public static int getNotificationTextColor(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        try {
            // Builds an empty notification only to learn which content layout the platform uses;
            // any failure here, including a null contentView, yields transparent.
            int layoutId = builder.build().contentView.getLayoutId();
            ViewGroup ngView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            if (ngView.findViewById(android.R.id.title) != null) {
                return ((TextView) ngView.findViewById(android.R.id.title)).getCurrentTextColor();
            } else {
                return findTextColor(ngView);
            }
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * Walks the view tree breadth first; the last non-white TextView visited wins, and 0 is
     * returned when there is none.
     */
    public static int findTextColor(ViewGroup view) {
        int color = 0;
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(view);
        while (queue.size() > 0) {
            view = queue.getFirst();
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof ViewGroup) {
                    queue.add((ViewGroup) view.getChildAt(i));
                } else if (view.getChildAt(i) instanceof TextView
                        && ((TextView) view.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                    color = ((TextView) view.getChildAt(i)).getCurrentTextColor();
                }
            }
            queue.remove(view);
        }
        return color;
    }

    public static boolean isSimilarColor(int baseColor,
                                         int color) {
        // Alpha is forced to opaque so that only the red, green and blue channels are compared.
        baseColor |= 0xFF000000;
        color |= 0xFF000000;
        int simpleBaseColor = baseColor;
        int simpleColor = color;
        int simpleResult = (Color.red(simpleBaseColor) - Color.red(simpleColor))
                * (Color.red(simpleBaseColor) - Color.red(simpleColor))
                + (Color.green(simpleBaseColor) - Color.green(simpleColor))
                * (Color.green(simpleBaseColor) - Color.green(simpleColor))
                + (Color.blue(simpleBaseColor) - Color.blue(simpleColor))
                * (Color.blue(simpleBaseColor) - Color.blue(simpleColor));
        // A Euclidean RGB distance under 180 counts as similar; black against 0x808080 gives
        // sqrt(3 × 128²) ≈ 221.7, so they are not similar.
        return Math.sqrt(simpleResult) < 180;
    }

    public static boolean isNotificationDark(Context context) {
        // A transparent result becomes opaque black in isSimilarColor, so a failed lookup reports
        // a light background.
        return !isSimilarColor(Color.BLACK, getNotificationTextColor(context));
    }

    public static boolean isNightMode() {
        Context context = AppHolder.getAppContext();
        Configuration config = context.getResources().getConfiguration();
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
