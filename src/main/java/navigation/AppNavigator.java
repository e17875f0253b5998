package navigation;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norravan.mod.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of the single main activity: pages are fragments added to the container view
 * given at init, over the main content. Only the top page is shown.
 */
public class AppNavigator {

    private static final AppNavigator INSTANCE = new AppNavigator();

    private FragmentActivity activity;
    private FragmentContainer container;
    private NavigationListener listener;
    private final List<Fragment> stack = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    public static AppNavigator getInstance() {
        return INSTANCE;
    }

    public void init(FragmentActivity activity, FragmentContainer container, NavigationListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        stack.clear();
        tags.clear();
        Fragment root = container == null ? null : container.getRootFragment();
        if (root != null) {
            manager().beginTransaction().add(container.getContainerId(), root, root.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    /** Forgets the activity and its pages. */
    public void release() {
        activity = null;
        container = null;
        listener = null;
        stack.clear();
        tags.clear();
    }

    public void push(Fragment fragment) {
        push(fragment, null);
    }

    public void push(Fragment fragment, NavOptions options) {
        if (fragment == null || manager() == null) {
            return;
        }
        boolean wasEmpty = stack.isEmpty();
        Fragment below = getTopFragment();
        FragmentTransaction transaction = begin(options);
        if (below != null) {
            if (options != null && !options.addToBackStack) {
                transaction.remove(below);
                tags.remove(stack.size() - 1);
                stack.remove(stack.size() - 1);
            } else {
                transaction.hide(below);
            }
        }
        String tag = tagOf(fragment, options);
        transaction.add(container.getContainerId(), fragment, tag);
        stack.add(fragment);
        tags.add(tag);
        transaction.commitAllowingStateLoss();
        if (below != null && listener != null) {
            listener.onFragmentHidden(below);
        }
        if (listener != null) {
            if (wasEmpty) {
                listener.onMainVisibilityChanged(false);
            }
            listener.onFragmentShown(fragment);
        }
    }

    public void pushBottom(Fragment fragment) {
        pushBottom(fragment, null);
    }

    /** Puts the page just below the current top page; with no page open it is a push. */
    public void pushBottom(Fragment fragment, NavOptions options) {
        if (stack.isEmpty()) {
            push(fragment, options);
            return;
        }
        if (fragment == null || manager() == null) {
            return;
        }
        String tag = tagOf(fragment, options);
        manager().beginTransaction().add(container.getContainerId(), fragment, tag).hide(fragment)
                .commitAllowingStateLoss();
        stack.add(stack.size() - 1, fragment);
        tags.add(tags.size() - 1, tag);
    }

    /** Closes the top page. false when no page is open. */
    public boolean back() {
        if (stack.isEmpty()) {
            return false;
        }
        removeAt(stack.size() - 1, true);
        return true;
    }

    public boolean canGoBack() {
        return !stack.isEmpty();
    }

    /** Closes the page with this tag, wherever it is in the stack. */
    public void closeFragment(String tag, boolean animate) {
        int index = tags.lastIndexOf(tag);
        if (index >= 0) {
            removeAt(index, animate);
        }
    }

    /** Closes the pages above the page with this tag, and that page too when inclusive. */
    public void popTo(String tag, boolean inclusive) {
        int index = tags.lastIndexOf(tag);
        if (index < 0) {
            return;
        }
        int keep = inclusive ? index : index + 1;
        while (stack.size() > keep) {
            removeAt(stack.size() - 1, stack.size() == keep + 1);
        }
    }

    public void popToRoot() {
        while (!stack.isEmpty()) {
            removeAt(stack.size() - 1, stack.size() == 1);
        }
    }

    public Fragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Fragment findFragment(String tag) {
        int index = tags.lastIndexOf(tag);
        return index < 0 ? null : stack.get(index);
    }

    /** The activity that holds the pages (null before init and after release). */
    public Activity getTopActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /** Gives a key press to the top page first; true when it used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        return top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event);
    }

    private void removeAt(int index, boolean animate) {
        Fragment fragment = stack.remove(index);
        tags.remove(index);
        boolean wasTop = index == stack.size();
        FragmentManager manager = manager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (animate) {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            transaction.remove(fragment);
            Fragment top = getTopFragment();
            if (wasTop && top != null) {
                transaction.show(top);
            }
            transaction.commitAllowingStateLoss();
        }
        if (listener != null) {
            listener.onFragmentHidden(fragment);
            if (wasTop) {
                if (stack.isEmpty()) {
                    listener.onMainVisibilityChanged(true);
                } else {
                    listener.onFragmentShown(getTopFragment());
                }
            }
        }
    }

    private FragmentTransaction begin(NavOptions options) {
        FragmentTransaction transaction = manager().beginTransaction();
        if (options == null || options.animated) {
            if (options != null && options.animType != 0) {
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        return transaction;
    }

    private static String tagOf(Fragment fragment, NavOptions options) {
        return options != null && options.tag != null ? options.tag : fragment.getClass().getName();
    }

    private FragmentManager manager() {
        return activity == null || container == null ? null : activity.getSupportFragmentManager();
    }
}
