/*
 * Shows centered toasts using the application context held by AppHolder. The post* methods queue
 * an EventBus task that calls the matching show* method. show* builds a Toast from the shared
 * simple-content layout and passes it to showToastCompat, which on API level 25 first wraps the
 * toast's handler through ToastHooker. Errors while building or showing are caught and dropped, so
 * a missing context or layout problem results in no toast.
 */
package app.toast;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.example.basemodule.R;

import event.EventBus;
import app.support.AppHolder;
import app.ui.AppInfo;

public final class ToastUtils {

    /**
     * Inflates with a null parent, so the root's own layout_ parameters are not applied.
     */
    public static View inflateLayout(final Context context, @LayoutRes final int layoutId) {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
    }

    public static void showToastCompat(Toast toast) {
        // Only API level 25 gets the handler wrap; every other level shows the toast directly.
        if (Build.VERSION.SDK_INT == 25) {
            // on API 25 wrap the toast's handler so exceptions while showing are swallowed
            ToastHooker.hookHandler(toast);
            toast.show();
            return;
        }
        toast.show();
    }

    public static void showResToast(int resId) {
        // Resource toasts from this method appear only when AppInfo.debug is true.
        if (!AppInfo.debug) {
            return;
        }
        Context ctx = AppHolder.getAppContext();
        // Without an application context no toast is built.
        if (ctx == null || ctx.getApplicationContext() == null) {
            return;
        }
        try {
            View toastRoot = View.inflate(ctx.getApplicationContext(), R.layout.syrinor_base_kwtoast_simple_content, null);
            TextView tv = (TextView) toastRoot.findViewById(R.id.kwtoast_tips);
            tv.setText(resId);
            Toast toast = new Toast(ctx.getApplicationContext());
            toast.setView(toastRoot);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToastCompat(toast);
        } catch (Exception e) {
        }
    }

    public static void showTextToast(String text, boolean long_duration) {
        final Context ctx = AppHolder.getAppContext();
        if (ctx == null || ctx.getApplicationContext() == null) {
            return;
        }
        try {
            View toastRoot = View.inflate(ctx.getApplicationContext(), R.layout.syrinor_base_kwtoast_simple_content, null);
            TextView tv = (TextView) toastRoot.findViewById(R.id.kwtoast_tips);
            tv.setText(text);
            Toast toast = new Toast(ctx.getApplicationContext());
            // Only the text toast sets a duration; showResToast keeps Toast's default.
            toast.setDuration(long_duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToastCompat(toast);
        } catch (Exception e) {
        }
    }

    /**
     * Shows immediately on the calling thread, without going through EventBus as the post*
     * variants do.
     */
    public static void showTextToastNow(String text, boolean long_duration) {
        showTextToast(text, long_duration);
    }

    public static void showToastSafe(Toast toast) {
        showToastCompat(toast);
    }

    public static void showResToastNow(int resId) {
        showResToast(resId);
    }

    /**
     * Defers the show to an EventBus task instead of running it on the caller's thread.
     */
    public static void postResToast(@StringRes final int resId) {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                showResToastNow(resId);
            }
        });
    }

    public static void postTextToast(final String text) {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                showTextToastNow(text, false);
            }
        });
    }

    /**
     * Same as postTextToast, but the caller chooses a long or short duration.
     */
    public static void postTextToastWithDuration(final String text, final boolean long_duration) {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                showTextToastNow(text, long_duration);
            }
        });
    }

    public static void postTextToastDefault(String text) {
        postTextToast(text);
    }

    /**
     * The Safe variants use the stock Toast.makeText long toast instead of the custom layout. A
     * null app context throws inside the try block and is dropped.
     */
    public static void postResToastSafe(@StringRes final int resId) {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                try {
                    showToastSafe(Toast.makeText(AppHolder.getAppContext().getApplicationContext(), resId, Toast.LENGTH_LONG));
                } catch (Exception e) {
                }
            }
        });
    }

    public static void postTextToastSafe(final String text) {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                try {
                    showToastSafe(Toast.makeText(AppHolder.getAppContext().getApplicationContext(), text, Toast.LENGTH_LONG));
                } catch (Exception e) {
                }
            }
        });
    }

}
