/*
 * Builds the personal page: a header plus data totals, income, album list and album management
 * panels, which MinePresenter fills through the MineDataView methods. onViewCreated binds the
 * panels, registers account, album and book listeners on the EventBus, attaches a new presenter
 * and loads data. onDestroyView unregisters the listeners, and onDestroy clears the presenter.
 * loadData asks the presenter for data and reloads the header; it runs on view creation, whenever
 * the page becomes visible, and on several account and album events.
 */
package com.lordaren.minemodule.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import app.book.listener.BookEvents;
import app.book.listener.BookListener;
import app.mine.cert.MineRouter;
import app.mine.contract.MineDataContract;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.MineAlbumListBean;
import com.lordaren.minemodule.model.MineIncomeDataBean;
import com.lordaren.minemodule.model.MineTotalDataBean;
import com.lordaren.minemodule.widget.MineAlbumListItemView;
import com.lordaren.minemodule.widget.MineAlbumManageView;
import com.lordaren.minemodule.widget.MineDataItemView;
import com.lordaren.minemodule.widget.MineHeaderView;
import com.lordaren.minemodule.widget.MineIncomeView;

import mine.MinePresenter;

import report.ReportContext;

import event.EventBus;

import album.AlbumObserver;

import page.PageShowHelper;

/**
 * 我的Fragment
 */
public class MineFragment extends BaseFragment implements MineDataContract.MineDataView {

    /**
     * Static, so each newInstance call overwrites the value shared by every instance.
     */
    public static ReportContext host;

    public MineHeaderView headerView;
    public MineAlbumListItemView albumListItemView;
    public MineDataItemView dataItemView;
    public MineAlbumManageView albumManageView;
    public MineIncomeView incomeView;

    public MinePresenter presenter;


    /**
     * Logout, token changes and user-info updates reload the page; the other callbacks pass this
     * observer back to AccountObserverHelper.
     */
    public AccountObserver accountListener = new AccountObserver() {
        @Override
        public void IAccountMgrObserver_OnLogout(boolean success) {
            loadData();
        }

        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void onAccountChanged() {
            AccountObserverHelper.notifyLogin(this);
        }

        @Override
        public void onTokenChanged(String token) {
            loadData();
        }

        @Override
        public void onUserInfoUpdated() {
            loadData();
        }

        @Override
        public void onError(String token) {
            AccountObserverHelper.addTokenObserver(this, token);
        }
    };

    /**
     * 书籍
     */
    public final BookListener bookListener = new BookListener() {
        // Only a book update reloads data, and it calls presenter.loadData directly, so the header
        // is not refreshed. The remaining callbacks forward the event to BookEvents together with
        // this listener.
        @Override
        public void onBookUpdated(@NonNull BookBean book) {
            if (presenter != null) {
                presenter.loadData();
            }
        }

        @Override
        public void onAlbumRenamed(long parentId, String name) {
            BookEvents.notifyAlbumRenamed(this, parentId, name);
        }

        @Override
        public void onListRefresh() {
            BookEvents.notifyListChanged(this);
        }

        @Override
        public void onChapterRenamed(long chapterId, long parentId, String title) {
            BookEvents.notifyChapterRenamed(this, chapterId, parentId, title);
        }

        @Override
        public void onChapterInfoUpdate(long parentId, long chapterId) {
            BookEvents.notifyChapterInfoUpdate(this, parentId, chapterId);
        }

        @Override
        public void onChapterPublish(long parentId, long chapterId) {
            BookEvents.notifyChapterPublished(this, parentId, chapterId);
        }

        @Override
        public void onDeleteAlbumSuc(long parentId) {
            BookEvents.notifyAlbumDeleted(this, parentId);
        }

        @Override
        public void onDeleteChapterSuc(long parentId, long chapterId) {
            BookEvents.notifyChapterDeleted(this, parentId, chapterId);
        }

        @Override
        public void onChapterTitleChanged(long parentId, long chapterId, String title) {
            BookEvents.notifyChapterTitleChanged(this, parentId, chapterId, title);
        }

        @Override
        public void onBookPublished(BookBean book) {
            BookEvents.notifyBookPublished(this, book);
        }
    };

    public AlbumObserver albumListener = new AlbumObserver() {
        @Override
        public void onAlbumStateChanged(boolean isEmpty, boolean isLogOut) {
            // Reloads only when isEmpty is true; isLogOut is not read.
            if (isEmpty) {
                loadData();
            }
        }
    };

    public MineFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments bundle is empty; the context is kept only in the static host field.
     */
    public static MineFragment newInstance(ReportContext context) {
        MineFragment fragment = new MineFragment();
        MineFragment.host = context;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.mine_fragment_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reports a page show and reloads. Before
        // onViewCreated the presenter is null, so only the null-guarded header refresh runs.
        if (isVisibleToUser) {
            PageShowHelper.getInstance().onPageShow();

            loadData();
        }
    }


    @Override
    public void showTotalData(MineTotalDataBean.DataDTO data) {
        // View fields stay null until onViewCreated binds them, so these display methods do
        // nothing before then.
        if (dataItemView != null) {
            dataItemView.setData(data);
        }
    }

    @Override
    public void showEmptyState() {
        if (dataItemView != null) {
            dataItemView.setEmptyView();
        }
    }

    @Override
    public void showIncomeData(MineIncomeDataBean.MineIncomeData data) {
        if (incomeView != null) {
            incomeView.setData(data);
        }
    }

    @Override
    public void showAlbumList(MineAlbumListBean.DataDTO data) {
        // The same album data feeds the list panel, which is made visible, and the management
        // panel.
        if (albumListItemView != null) {
            albumListItemView.setVisibility(View.VISIBLE);
            albumListItemView.setData(data);
        }
        if (albumManageView != null) {
            albumManageView.setData(data);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is cleared only here, after the view is gone, while the listeners are
        // already dropped in onDestroyView.
        super.onDestroy();
        if (null != presenter) {
            presenter.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the same key and listener pairs that registerObservers used.
        EventBus.getInstance().unregister(AccountObserver.classGetter, accountListener);
        EventBus.getInstance().unregister(BookListener.CLASS_PROVIDER, bookListener);
        EventBus.getInstance().unregister(AlbumObserver.TYPE, albumListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        albumManageView = view.findViewById(R.id.view_album_manage);
        albumListItemView = view.findViewById(R.id.view_ablum_data);
        incomeView = view.findViewById(R.id.view_income);
        headerView = view.findViewById(R.id.view_header);
        dataItemView = view.findViewById(R.id.view_data);
        //注册观察者
        registerObservers();
        // The presenter is created after the panels are bound so its results have views to land
        // in; each view creation makes a new presenter.
        presenter = new MinePresenter();
        presenter.attachView(MineFragment.this);
        // First load; the presenter now exists, so data is actually requested.
        loadData();
        //注册元素
        MineRouter.setElementId(view, "mypage");
    }

    /**
     * Requests data only when a presenter exists, and always reloads the header.
     */
    public final void loadData() {

        if (presenter != null) {
            presenter.getData();
        }
        refreshHeader();
    }

    //注册观察者
    public final void registerObservers() {
        EventBus.getInstance().register(AccountObserver.classGetter, accountListener);
        EventBus.getInstance().register(AlbumObserver.TYPE, albumListener);
        EventBus.getInstance().register(BookListener.CLASS_PROVIDER, bookListener);
    }

    public final void refreshHeader() {
        if (null != headerView) {
            headerView.reloadUserInfo();
        }
    }

}
