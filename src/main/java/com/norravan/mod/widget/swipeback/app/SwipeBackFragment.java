package com.norravan.mod.widget.swipeback.app;

import androidx.fragment.app.Fragment;

/**
 * A page that a SwipeBackLayout can close with a swipe from the left edge (SwipeBackLayout.attachToFragment).
 */
public class SwipeBackFragment extends Fragment {
}
