package app.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Click and colour spans on the parts of a text that match a pattern. */
public final class SpanUtil {

    public interface ClickSpanListener {
        void onSpanClick(Object tag);
    }

    private SpanUtil() {
    }

    /** Every match from start on becomes clickable; the view gets link movement. */
    public static void setClickSpan(SpannableString text, Pattern pattern, int start, ClickSpanListener listener,
                                    Object tag, TextView view) {
        Matcher matcher = pattern.matcher(text);
        while (start <= text.length() && matcher.find(start)) {
            if (matcher.end() == matcher.start()) {
                // an empty match marks nothing; look on from the next character
                start = matcher.end() + 1;
                continue;
            }
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onSpanClick(tag);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = matcher.end();
        }
        if (view != null) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void setColorSpan(int color, SpannableString text, Pattern pattern, int start) {
        Matcher matcher = pattern.matcher(text);
        while (start <= text.length() && matcher.find(start)) {
            if (matcher.end() == matcher.start()) {
                // an empty match marks nothing; look on from the next character
                start = matcher.end() + 1;
                continue;
            }
            text.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = matcher.end();
        }
    }
}
