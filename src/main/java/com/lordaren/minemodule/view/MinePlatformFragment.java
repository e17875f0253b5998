/*
 * Shows the list of off-site platforms through a MinePlatformPresenter, which calls back into
 * showLoading and showPlatforms. onCreateView binds the views and sets up the title bar, then
 * creates the presenter. The presenter loads only when cert info reports a login; otherwise the
 * empty tip is shown at once. The RecyclerView and its adapter are built lazily on the first
 * showPlatforms call, which also swaps the tip for the list. onDestroy clears the presenter.
 */
package com.lordaren.minemodule.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.PlatformInfo;
import com.lordaren.minemodule.view.adapter.MineFlatformAdapter;
import com.lordaren.minemodule.widget.TopLinearSmoothScroller;

import app.mine.cert.MineRouter;
import app.mine.contract.PlatformContract;

import mine.MinePlatformPresenter;

import java.util.List;

/**
 * 站外平台列表
 */
public class MinePlatformFragment extends BaseFragment implements PlatformContract.PlatformView {

    private KwTitleBar titleBar;
    private RecyclerView recyclerView;
    private KwTipView tipView;
    /**
     * Stays null until the first showPlatforms call, which uses that null to decide whether the
     * list still needs setting up.
     */
    private MineFlatformAdapter adapter;
    private MinePlatformPresenter presenter;

    public static MinePlatformFragment newInstance() {
        return new MinePlatformFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_out_station, null);
        titleBar = view.findViewById(R.id.bar);
        recyclerView = view.findViewById(R.id.rv_list);
        tipView = view.findViewById(R.id.content_tip_view);
        // Views must be bound before initData, because initData may call showLoading straight
        // away, and showLoading touches recyclerView and tipView.
        initTitleBar();
        initData();
        MineRouter.setElementId(view, "outsidepage");
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    private void initData() {
        presenter = new MinePlatformPresenter();
        presenter.attachView(this);
        // A null cert info counts the same as being logged out: no request is sent and the empty
        // tip is shown instead.
        if (MineRouter.getCertInfo() == null || !MineRouter.getCertInfo().isLogin()) {
            showLoading();
        } else {
            presenter.loadPlatforms();
        }
    }


    @Override
    public void onDestroy() {
        // Clears the presenter created in initData; the null check covers a fragment destroyed
        // before onCreateView ran.
        super.onDestroy();
        if (presenter != null) {
            presenter.clear();
        }
    }

    private void initTitleBar() {
        titleBar.setMainTitle(getString(R.string.mine_out_station));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
    }

    private void initRecyclerView() {
        // Routes smoothScrollToPosition through a TopLinearSmoothScroller instead of the default
        // scroller.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new TopLinearSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        // Hides any tip that showLoading put up, so once data arrives the list replaces it.
        recyclerView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; showPlatforms fills it with setNewData right after this method
        // returns.
        adapter = new MineFlatformAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        // The null checks let this run even when the views have not been bound yet.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.setTopTextTipColor(R.color.black40);
            tipView.showTip(KwTipView.TipType.NO_CONTENT,
                    0, R.string.mine_platform_empty, -1);

            tipView.setJumpButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void showPlatforms(List<PlatformInfo> list) {
        // Each call replaces the whole list; only the first one builds the RecyclerView and
        // adapter.
        if (adapter == null) {
            initRecyclerView();
        }
        adapter.setNewData(list);
    }
}
