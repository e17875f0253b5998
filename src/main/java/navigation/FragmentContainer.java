package navigation;

import androidx.fragment.app.Fragment;

/**
 * Where AppNavigator puts its pages: the root page (may be null) and the container view id.
 */
public interface FragmentContainer {
    Fragment getRootFragment();

    int getContainerId();
}
