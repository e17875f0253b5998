/*
 * Opens the app the way the system does and reports what it shows. Before any test, the local
 * backend is started. launch builds the launcher intent and start creates that activity and
 * settles the main looper. A showing consent dialog is printed and agreed to, then follow walks
 * each activity the previous one started, printing each one on the way. If the first-launch guide
 * is showing it is printed and closed, and the final activity is printed last. show prints the
 * visible view tree through print and draws a PNG whose number comes from the shot counter.
 */
package com.brirotra.lite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start command (README "Start"): starts the backend stand-in, launches the manifest's launcher
 * activity in Robolectric as the system would (with the deep link given in -Dlaunch.args as its
 * data), follows the activities it starts, prints the visible view tree and writes a screenshot of
 * each screen to target/launch/. If the consent dialog or the first-launch guide shows, it is printed
 * and drawn, then agreed to or closed (unless -Dlaunch.args holds "no-agree"), as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Main-looper time advanced after each launch or click, so work posted with delays of up to
     * four seconds has run before the next step looks at the screen.
     */
    private static final long SETTLE_MS = 4000;
    /**
     * Counts screenshots written; its value prefixes each file name so the files sort in the order
     * taken, e.g. 1-dialog.png then 2-<activity>.png.
     */
    private int shot;

    /** Before Robolectric builds the application, so its start-time requests reach the stand-in. */
    @BeforeClass
    public static void startBackend() throws Exception {
        // start returns the port the backend listens on, printed so it can be reached by hand
        // while the launch runs.
        System.out.println("backend stand-in: http://127.0.0.1:" + BackendServer.get().start(0));
    }

    @Test
    public void launch() throws Exception {
        // A missing property gives an empty string, which splits into one empty token that
        // contains no :// and so changes nothing.
        String args = System.getProperty("launch.args", "").trim();

        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity; its component is reused even
        // when a deep link replaces the intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (String arg : args.split("\\s+")) {
            // Any token containing :// counts as a deep link; with several, the last one wins,
            // since each replaces the intent but keeps the same component.
            if (arg.contains("://")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setComponent(intent.getComponent());
            }
        }
        Activity activity = start(intent);
        // Taken right after the first activity settles, so only a dialog shown during that start
        // is handled here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("dialog", dialog.getWindow().getDecorView());
            View agree = dialog.findViewById(R.id.tv_agree);
            // The substring no-agree anywhere in the arguments leaves the dialog open, so the
            // later screens show the state before consent.
            if (agree != null && !args.contains("no-agree")) {
                System.out.println("-> tapping agree");
                agree.performClick();
                settle();
            }
        }
        // Following comes after the agree click because agreeing may be what starts the next
        // activity.
        activity = follow(activity);
        View guideClose = activity.findViewById(R.id.guide_close_btn);
        // isShown requires the view and every ancestor to be visible, so a guide that is in the
        // layout but hidden is skipped.
        if (guideClose != null && guideClose.isShown() && !args.contains("no-agree")) {
            show("guide", activity.getWindow().getDecorView());
            System.out.println("-> closing the first-launch guide");
            guideClose.performClick();
            settle();
        }
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /**
     * Builds the activity through Robolectric's create, start and resume with the given intent,
     * then settles so its posted work runs; asSubclass throws if the named class is not an
     * Activity.
     */
    private Activity start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        System.out.println("launching " + component.getClassName() + " " + (intent.getData() == null ? "" : intent.getData()));
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Goes on to each activity the current one started, as the system would. */
    private Activity follow(Activity activity) throws Exception {
        // getNextStartedActivity consumes each recorded intent, so every started activity is
        // followed once; an intent with no explicit component ends the chain.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            activity = start(next);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Advances the main looper's clock by SETTLE_MS, then runs whatever is due at the new time.
     */
    private static void settle() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(SETTLE_MS));
        looper.idle();
    }

    private void show(String name, View root) throws Exception {
        System.out.println("=== " + name + " ===");
        print(root, "");
        // A root not yet laid out reports 0, so a 480 by 800 bitmap is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filling with white keeps areas the views leave undrawn from being transparent in the
        // PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/launch");
        dir.mkdirs();
        File file = new File(dir, (++shot) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    /**
     * Prints one line per visible view, depth first, indenting two more spaces per level; a view
     * that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id with no resource entry, so such a view is
                // printed without a #name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Newlines become spaces and text over 60 characters is cut, e.g. an 80-character
            // label prints its first 60 characters followed by an ellipsis.
            line.append(" \"").append(text.length() > 60 ? text.substring(0, 60) + "…" : text).append('"');
        }
        line.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
