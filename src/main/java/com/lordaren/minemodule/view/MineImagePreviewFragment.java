/*
 * Shows a list of image addresses as a swipeable pager with a title bar and a position counter.
 * newInstance stores the list and start index in the arguments under "list" and "index".
 * onViewCreated reads them back, fills the pager and jumps to the index. It then registers itself
 * as the page-change listener, so onPageSelected keeps the counter current.
 */
package com.lordaren.minemodule.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.vp.ViewPagerCompat;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.widget.ImagePreviewAdapter;

import java.util.ArrayList;

public class MineImagePreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public ViewPagerCompat viewPager;
    public KwTitleBar titleBar;
    public TextView indexText;
    public ArrayList<String> imageList;

    public static MineImagePreviewFragment newInstance(int index, ArrayList<String> imageList) {

        Bundle args = new Bundle();

        MineImagePreviewFragment fragment = new MineImagePreviewFragment();

        args.putStringArrayList("list", imageList);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPagerCompat) view.findViewById(R.id.viewPager);
        titleBar = (KwTitleBar) view.findViewById(R.id.bar);
        indexText = (TextView) view.findViewById(R.id.tv_index);

        initTitleBar();
        // These keys must match the ones written in newInstance; the arguments are used without a
        // null check.
        imageList = getArguments().getStringArrayList("list");
        final int index = getArguments().getInt("index");

        ImagePreviewAdapter adapter = new ImagePreviewAdapter(getActivity(), imageList);
        viewPager.setAdapter(adapter);
        // The jump happens before the listener is added, so updateIndexText sets the first counter
        // value explicitly.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(this);
        updateIndexText(index);
    }

    public final void initTitleBar() {
        titleBar.setMainTitle("查看大图");
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
    }


    @Override
    public void Resume() {
        super.Resume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mine_image_preview, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shown 1-based, e.g. position 2 in a list of 5 reads 3/5.
        indexText.setText((position + 1) + "/" + imageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SuppressLint("SetTextI18n")
    public final void updateIndexText(int index) {
        indexText.setText((index + 1) + "/" + imageList.size());

    }
}
