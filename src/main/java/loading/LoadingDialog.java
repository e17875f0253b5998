package loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import navigation.AppNavigator;

/**
 * The app's one modal loading spinner, shown over the navigator's activity, with an optional text and
 * percentage. Calls from any thread are carried out on the main thread.
 */
public class LoadingDialog {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Dialog dialog;
    private static TextView textView;
    private static String text;
    private static int progress = -1;

    public static void show() {
        show(null);
    }

    public static void show(String message) {
        show(message, -1);
    }

    /** Shows the dialog with a percentage (0..100) after the text; -1 shows no percentage. */
    public static void show(String message, int percent) {
        runOnMain(() -> {
            text = message;
            progress = percent;
            Activity activity = AppNavigator.getInstance().getTopActivity();
            if (dialog != null && dialog.getOwnerActivity() != activity) {
                dismissNow();
            }
            if (dialog == null) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dialog = create(activity);
            }
            updateText();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });
    }

    public static void setProgress(int percent) {
        runOnMain(() -> {
            progress = percent;
            updateText();
        });
    }

    public static void dismiss() {
        runOnMain(LoadingDialog::dismissNow);
    }


    private static void dismissNow() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The owner activity may already be gone.
            }
        }
        dialog = null;
        textView = null;
    }

    private static void updateText() {
        if (textView == null) {
            return;
        }
        String shown = text == null ? "" : text;
        if (progress >= 0) {
            shown = shown + " " + Math.min(progress, 100) + "%";
        }
        textView.setText(shown);
        textView.setVisibility(TextUtils.isEmpty(shown) ? View.GONE : View.VISIBLE);
    }

    private static Dialog create(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(activity));
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, pad / 2, 0, 0);
        box.addView(textView);
        Dialog created = new Dialog(activity);
        created.setOwnerActivity(activity);
        created.setCancelable(false);
        created.setCanceledOnTouchOutside(false);
        created.setContentView(box);
        if (created.getWindow() != null) {
            created.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        return created;
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
