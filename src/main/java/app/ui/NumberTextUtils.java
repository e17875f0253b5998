/*
 * Formats counts, decimals and distances as display strings, and bumps numeric TextView text up or
 * down by one. The increment and decrement helpers parse the current text as a plain long and
 * rewrite it through formatCount, so they only work while the shown text is still an unabbreviated
 * number.
 */
package app.ui;

import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberTextUtils {

    public static void incrementText(TextView textView) {
        if (textView == null) {
            return;
        }
        String originalText = textView.getText().toString();
        try {
            // Text that is already abbreviated, such as "1.2万", fails to parse; the exception is
            // logged and the text stays unchanged.
            long count = Long.parseLong(originalText) + 1;
            textView.setText(formatCount(count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void decrementText(TextView textView) {
        if (textView == null) {
            return;
        }
        String originalText = textView.getText().toString();
        try {
            // Clamped so that decrementing never shows a negative count.
            long count = Math.max(Long.parseLong(originalText) - 1, 0);
            textView.setText(formatCount(count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatCount(long count) {
        if (count < 0) {
            return "0";
        }
        StringBuilder builder = new StringBuilder();
        if (count < 10000) {
            builder.append(count);
        } else if (count < 100000000) {
            // Ten-thousands with one decimal in the default locale: 12345 gives "1.2万".
            builder.append(String.format("%.1f", count * 1f / 10000));
            builder.append("万");
        } else {
            builder.append(String.format("%.1f", count * 1f / 100000000));
            builder.append("亿");
        }
        return builder.toString();
    }

    public static String formatCountWithSeparator(long count) {
        if (count <= 0) {
            return "0";
        }
        StringBuilder builder = new StringBuilder();
        if (count < 1000000) {
            // Below one million the full value is shown with locale grouping, e.g. 123456 as
            // "123,456" in an English locale.
            builder.append(NumberFormat.getInstance().format(count));
        } else if (count < 100000000) {
            builder.append(String.format("%.1f", count * 1f / 10000));
            builder.append("万");
        } else {
            builder.append(String.format("%.1f", count * 1f / 100000000));
            builder.append("亿");
        }
        return builder.toString();
    }

    public static String formatDecimal(double value) {
        String valueText = "0";
        if (value > 0) {
            // The "#.00" pattern always keeps two decimals but drops a zero integer part, so 0.5
            // becomes ".50"; zero and negative values give "0".
            valueText = new DecimalFormat("#.00").format(value);
        }
        return valueText;
    }


    public static String formatDistance(long distance) {
        if (distance < 0) {
            return "0m";
        }
        StringBuilder builder = new StringBuilder();
        if (distance < 1000) {
            builder.append(distance);
            builder.append("m");
        } else if (distance < 10000) {
            builder.append(String.format("%1.1f", distance * 1f / 1000));
            builder.append("km");
        } else if (distance < 100000) {
            // Integer division truncates, so 12345 m becomes "12km".
            builder.append(distance / 1000);
            builder.append("km");
        } else {
            builder.append("大于99km");
        }
        return builder.toString();
    }
}
