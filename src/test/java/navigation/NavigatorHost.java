/*
 * Gives other tests a started FragmentActivity whose content is a single FrameLayout, and binds
 * the AppNavigator singleton to it with no root fragment.
 */
package navigation;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

/** A plain activity with one container that the navigator pushes pages into, as the main screen's is. */
public final class NavigatorHost {
    private NavigatorHost() {
    }

    public static FragmentActivity start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A generated id cannot clash with other view ids, and getContainerId reads it back from
        // the same view.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        AppNavigator.getInstance().init(activity, new FragmentContainer() {
            @Override
            public Fragment getRootFragment() {
                return null;
            }

            @Override
            public int getContainerId() {
                return container.getId();
            }
        }, null);
        return activity;
    }
}
