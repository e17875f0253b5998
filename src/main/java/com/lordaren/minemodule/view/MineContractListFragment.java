/*
 * Shows one type of contract as a paged list with loading, empty, error and load-more states.
 * refresh and loadMore set the state field and ask ContractListFetcher for a page. In the fetcher
 * callbacks they set the outcome state and call renderSection, which draws whatever the state
 * field holds. The adapter is built on the first content page and reused after that, and its
 * load-more listener calls back into loadMore. The destroyed flag, cleared in onCreateView and set
 * in onDestroyView, makes renderSection ignore callbacks that arrive outside the view's lifetime.
 */
package com.lordaren.minemodule.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtils;
import app.ui.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.VerticalDecoration;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.ContractListSection;
import com.lordaren.minemodule.model.MineContract;
import com.lordaren.minemodule.view.adapter.MineContractAdapter;

import mine.ContractListFetcher;

import report.ReportContext;

import scheme.SchemeRouter;

public class MineContractListFragment extends BaseFragment {

    // 以下为简单的状态机状态, 通过 @see state 字段进行控制
    public static final int STATE_REFRESH_LOADING = 0;
    public static final int STATE_LOAD_MORE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_CONTENT = 4;
    public static final int STATE_LOAD_MORE_END = 5;
    public static final int STATE_LOAD_MORE_FAIL = 6;
    public static final int STATE_LOAD_MORE_COMPLETE = 7;


    /**
     * Holds one of the STATE_ constants; it is always set before renderSection runs, so the render
     * takes the matching branch.
     */
    public int state;
    //这个字段含义是标识合同是专辑合同还是任务合同
    public int contractType;

    public CommonLoadingView loadingView;
    public KwTipView tipView;
    public RecyclerView recyclerView;

    /**
     * Created in onCreateView; refresh and loadMore use it without a null check, so they need the
     * view to have been created first.
     */
    @Nullable
    public ContractListFetcher repository;

    // 用于fetcher的回调当前是否有效的标识符
    public boolean destroyed = true;


    public ReportContext host;

    /**
     * contractType is passed unchanged to every fetcher call; the tab screen uses 1 and 2.
     */
    public static MineContractListFragment newInstance(int contractType, ReportContext host) {

        MineContractListFragment fragment = new MineContractListFragment();
        fragment.host = host;
        fragment.contractType = contractType;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mine_fragment_minecontract_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        tipView = rootView.findViewById(R.id.tip_view);
        loadingView = rootView.findViewById(R.id.loading_v);


        // Cleared before refresh so that its first render is not skipped by the destroyed check.
        destroyed = false;
        // A new fetcher is created each time the view is created.
        repository = new ContractListFetcher();

        refresh();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Set before super so that later fetcher callbacks stop rendering into the released views.
        destroyed = true;
        super.onDestroyView();
    }

    /**
     * Returns the list adapter only once renderSection has installed one; it is null before the
     * view exists or before the first content page.
     */
    public final MineContractAdapter getContractAdapter() {
        if (recyclerView == null) {
            return null;
        }

        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof MineContractAdapter) {
            return (MineContractAdapter) adapter;
        }

        return null;
    }


    /**
     * Drawing depends only on the state field, and data is read only in the content and
     * load-more-complete branches. It returns early when the fragment has no context or destroyed
     * is true, so late fetcher callbacks do not touch released views.
     */
    public final void renderSection(@Nullable ContractListSection data) {

        if (getContext() == null) {
            return;
        }
        if (destroyed) {
            return;
        }


        if (STATE_REFRESH_LOADING == state) {

            loadingView.setVisibility(View.VISIBLE);
            loadingView.setTextMessage("请稍后...");
            tipView.setVisibility(View.INVISIBLE);

        } else if (STATE_EMPTY == state) {
            loadingView.setVisibility(View.INVISIBLE);
            tipView.setVisibility(View.VISIBLE);
            tipView.showTip(KwTipView.TipType.NO_CONTENT, 0, R.string.mine_contract_list_empty, 0);

        } else if (STATE_ERROR == state) {
            loadingView.setVisibility(View.INVISIBLE);
            tipView.setVisibility(View.VISIBLE);
            tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, 0, R.string.mine_fail_retry);
            // Retry reruns refresh, which puts the screen back into the loading state.
            tipView.setJumpButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    refresh();
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        } else if (STATE_CONTENT == state) {
            if (data == null) {

                // 这种情况下我们将其作为error处理
                state = STATE_ERROR;
                renderWithoutSection();
                return;
            }
            loadingView.setVisibility(View.INVISIBLE);
            tipView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            final MineContractAdapter adapter = getContractAdapter();
            // On the first content page the adapter, layout manager, 10dp vertical decoration and
            // listeners are set up once. Later refreshes take the else branch, so the decoration
            // and listeners are not added again.
            if (adapter == null) {

                MineContractAdapter newAdapter = new MineContractAdapter(getContext(), data.list);
                recyclerView.setLayoutManager(new KwRecyclerLinearLayoutManager(getContext()));
                recyclerView.addItemDecoration(new VerticalDecoration(DensityUtils.dpToPx(10.0F), true));
                recyclerView.setAdapter(newAdapter);

                newAdapter.setEnableLoadMore(true);

                // The adapter calls this listener to request the next page, which runs loadMore.
                newAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadMore();
                    }
                }, recyclerView);

                newAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Positions whose item is not a MineContract are ignored.
                        Object object = adapter.getItem(position);
                        if (!(object instanceof MineContract)) {
                            return;
                        }
                        final MineContract listData = (MineContract) object;
                        // 调起签约合同界面


                        if (listData.signed) {
                            // Signed contracts open the album-sign page with the album and
                            // contract ids as query parameters; unsigned ones only show a toast.
                            SchemeRouter.createRequest("tmpodcast://open/albumSign?" + "albumId=" + listData.albumId + "&contractId=" + listData.contractId + "&action=0")
                                    .start();
                        } else {
                            ToastUtils.postTextToastSafe("合同待签约, 需要到对应的专辑页进行签约!");
                        }
                    }
                });
            } else {

                // A refresh replaces the whole list rather than appending to it.
                adapter.setNewData(data.list);
            }
        } else if (STATE_LOAD_MORE_LOADING == state) {


        } else if (STATE_LOAD_MORE_END == state) {

            final MineContractAdapter adapter = getContractAdapter();
            if (adapter == null) {
                return;
            }

            // An empty or null next page ends paging on the adapter.
            adapter.loadMoreEnd();
        } else if (STATE_LOAD_MORE_FAIL == state) {

            final MineContractAdapter adapter = getContractAdapter();
            if (adapter == null) {
                return;
            }

            adapter.loadMoreFail();

        } else if (STATE_LOAD_MORE_COMPLETE == state) {

            final MineContractAdapter adapter = getContractAdapter();
            if (adapter == null) {
                return;
            }
            // Empty pages never reach this branch, because loadMore maps them to
            // STATE_LOAD_MORE_END.
            if (data == null) {
                return;
            }

            // Appends the new page, e.g. 20 new items after 20 shown gives 40, then marks the
            // load-more request finished.
            adapter.addData(data.list);
            adapter.loadMoreComplete();
        }

    }

    /**
     * Draws the current state with no page data; in STATE_CONTENT this turns into STATE_ERROR.
     */
    public final void renderWithoutSection() {

        renderSection(null);
    }


    /**
     * Sets the loading state, starts the request and then renders at once, so the loading view
     * shows while the request is pending. A null or empty result becomes STATE_EMPTY, a failure
     * becomes STATE_ERROR, and anything else becomes STATE_CONTENT.
     */
    public final void refresh() {

        state = STATE_REFRESH_LOADING;
        repository.refresh(contractType, new ContractListFetcher.ContractListCallback<ContractListSection>() {
            @Override
            public void onSuc(@Nullable ContractListSection data) {

                if (data == null || data.list == null || data.list.size() == 0) {
                    state = STATE_EMPTY;
                    renderWithoutSection();
                    return;
                }

                state = STATE_CONTENT;
                renderSection(data);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                state = STATE_ERROR;
                renderWithoutSection();
            }
        });
        renderWithoutSection();
    }


    /**
     * Unlike refresh, it renders before starting the request. A null or empty page ends paging
     * with STATE_LOAD_MORE_END, a failure sets STATE_LOAD_MORE_FAIL, and a non-empty page is
     * appended through STATE_LOAD_MORE_COMPLETE.
     */
    public final void loadMore() {

        state = STATE_LOAD_MORE_LOADING;
        renderWithoutSection();

        repository.loadMore(contractType, new ContractListFetcher.ContractListCallback<ContractListSection>() {
            @Override
            public void onSuc(@Nullable ContractListSection data) {
                if (data == null || data.list == null || data.list.size() == 0) {

                    state = STATE_LOAD_MORE_END;
                    renderWithoutSection();
                    return;
                }

                state = STATE_LOAD_MORE_COMPLETE;
                renderSection(data);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                state = STATE_LOAD_MORE_FAIL;
                renderWithoutSection();
            }
        });
    }
}
