/*
 * Builds a horizontal row of tabs in code from (TabItem, Fragment) pairs and keeps the highlighted
 * tab, an optional ViewPager and the CardViewCallback observers in step. Taps and
 * MineEvent.TAB_SWITCH go through onTabClicked(), and pager swipes go straight to select().
 * select() restyles every tab and broadcasts onPositionSelected, while tapping the tab already
 * shown broadcasts onPositionChanged instead. The constructor selects tab 0 and registers on the
 * EventBus, so release() is needed to unregister and to drop the pager listener.
 */
package tab;

import android.app.Activity;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import event.MineEvent;
import home.cards.CardTypeRegistry;
import home.cards.CardViewCallback;

/**
 * The main screen's bottom tab bar: one tab per page. Selecting a tab shows its page; selecting the
 * shown tab again tells the pages (CardViewCallback.onPositionChanged) so the page can go back to
 * its top.
 */
public class BottomTabBar {
    /**
     * Defaults for the title colours that select() uses.
     */
    public static final int COLOR_SELECTED = 0xFFF64C37;
    public static final int COLOR_NORMAL = 0xFF888888;

    private final List<Pair<TabItem, Fragment>> pages;
    private final List<View> tabViews = new ArrayList<>();
    private final LinearLayout bar;
    private ViewPager viewPager;
    /**
     * Stays -1 until the constructor's select(0), so that first call is not skipped as a repeat.
     */
    private int current = -1;
    /** Tab switches asked for by routes (tmpodcast://open/mine/tab). */
    private final MineEvent tabSwitch = this::onTabClicked;

    /**
     * When onTabClicked() moves the pager, this fires again with the same index, and select()
     * returns at once.
     */
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public BottomTabBar(Activity activity, List<Pair<TabItem, Fragment>> pages, FrameLayout container) {
        this.pages = pages;
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < pages.size(); i++) {
            // Copied into a final local so each click lambda keeps its own index.
            final int index = i;
            TabItem item = pages.get(i).first;
            LinearLayout tab = new LinearLayout(activity);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(activity);
            // Every tab starts with its normal icon, and select(0) below swaps in the selected
            // look.
            icon.setImageResource(item.normalIcon);
            TextView title = new TextView(activity);
            title.setText(item.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            tab.addView(icon);
            tab.addView(title);
            tab.setOnClickListener(v -> onTabClicked(index));
            // Width 0 with weight 1 shares the bar's width equally among all tabs.
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }
        container.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Highlights the first tab and already notifies observers of position 0, before any pager
        // is bound.
        select(0);
        EventBus.getInstance().register(MineEvent.TAB_SWITCH, tabSwitch);
    }

    public void bindViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Only listens here; the pager is not moved to the current tab.
        pager.addOnPageChangeListener(pageListener);
    }

    public int getCurrentIndex() {
        return current;
    }

    public void onTabClicked(final int index) {
        // Re-tapping the shown tab only notifies observers. It neither restyles the tabs nor moves
        // the pager.
        if (index == current) {
            EventBus.getInstance().notifyObservers(CardTypeRegistry.listenerClassProvider, new EventBus.ObjectTask<CardViewCallback>() {
                @Override
                public void call() {
                    ob.onPositionChanged(index);
                }
            });
            return;
        }
        select(index);
        if (viewPager != null) {
            // false jumps to the page without the slide animation.
            viewPager.setCurrentItem(index, false);
        }
    }

    private void select(final int index) {
        // Repeats and out-of-range indexes, such as 5 with 4 tabs, are ignored, so no duplicate
        // onPositionSelected is sent.
        if (index == current || index < 0 || index >= tabViews.size()) {
            return;
        }
        current = index;
        // Every tab is restyled, not just the old and new ones, so the look matches current
        // whatever was shown before.
        for (int i = 0; i < tabViews.size(); i++) {
            TabItem item = pages.get(i).first;
            LinearLayout tab = (LinearLayout) tabViews.get(i);
            boolean selected = i == index;
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? item.selectedIcon : item.normalIcon);
            int color = selected ? (item.selectedColor != 0 ? item.selectedColor : COLOR_SELECTED)
                    : (item.normalColor != 0 ? item.normalColor : COLOR_NORMAL);
            ((TextView) tab.getChildAt(1)).setTextColor(color);
            tab.setSelected(selected);
        }
        // Sent after current is updated, so observers that call getCurrentIndex() see the new tab.
        EventBus.getInstance().notifyObservers(CardTypeRegistry.listenerClassProvider, new EventBus.ObjectTask<CardViewCallback>() {
            @Override
            public void call() {
                ob.onPositionSelected(index);
            }
        });
    }

    public void release() {
        // Uses the same tabSwitch object that the constructor registered.
        EventBus.getInstance().unregister(MineEvent.TAB_SWITCH, tabSwitch);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager = null;
        }
        // Empties and forgets the tab views; the bar itself stays in its container.
        bar.removeAllViews();
        tabViews.clear();
    }
}
