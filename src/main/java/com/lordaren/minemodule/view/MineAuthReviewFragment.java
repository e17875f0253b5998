/*
 * A static page that inflates its layout and sets up the title bar with the real-name title, the
 * back icon and close on back. It sends no request and holds no state.
 */
package com.lordaren.minemodule.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordaren.minemodule.R;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;

/**
 * Shown while the real-name certification is under review (certification state 1).
 */
public class MineAuthReviewFragment extends BaseFragment {

    public static MineAuthReviewFragment newInstance() {
        return new MineAuthReviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything shown beyond the title bar comes from the layout itself, so changing the
        // message means editing mine_fragment_auth_review.
        View root = inflater.inflate(R.layout.mine_fragment_auth_review, container, false);
        KwTitleBar titleBar = root.findViewById(R.id.bar);
        titleBar.setMainTitle(getString(R.string.mine_real_name_info));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
        return root;
    }
}
