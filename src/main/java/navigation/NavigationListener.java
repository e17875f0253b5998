package navigation;

import androidx.fragment.app.Fragment;

/**
 * Told by AppNavigator when its page stack changes.
 */
public interface NavigationListener {
    /** true when the stack became empty (main view visible), false when the first page opened. */
    void onMainVisibilityChanged(boolean visible);

    void onFragmentShown(Fragment fragment);

    void onFragmentHidden(Fragment fragment);

    void onFullScreenChanged(boolean fullscreen);
}
