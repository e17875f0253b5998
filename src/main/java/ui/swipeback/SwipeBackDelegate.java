/*
 * Pairs a SwipeBackFragment with the SwipeBackLayout inflated for it. findViewById and
 * getSwipeBackLayout return null until initLayout has run.
 */
package ui.swipeback;

import android.view.LayoutInflater;
import android.view.View;

import com.example.basemodule.R;
import com.norravan.mod.widget.swipeback.SwipeBackLayout;
import com.norravan.mod.widget.swipeback.app.SwipeBackFragment;

public class SwipeBackDelegate {
    public SwipeBackFragment fragment;
    public SwipeBackLayout swipeBackLayout;

    public SwipeBackDelegate(SwipeBackFragment fragment){
        this.fragment = fragment;
    }

    public View findViewById(int id){
        // Returns null, rather than throwing, when initLayout has not run yet.
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public void initLayout() {
        // Inflated with a null parent and then attached to the fragment. The fragment needs a
        // non-null activity at this point to supply the inflater.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(
                fragment.getActivity()).inflate(R.layout.syrinor_base_swipeback_layout, null);
        swipeBackLayout.attachToFragment(fragment);
    }

    public SwipeBackLayout getSwipeBackLayout(){
        return swipeBackLayout;
    }
}
