package id;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a url in the system browser. */
public class BrowserLauncher {
    public static void open(Activity activity, String url) {
        if (activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
