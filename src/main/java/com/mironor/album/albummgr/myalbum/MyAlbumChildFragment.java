/*
 * Shows one tab of the user's albums and reacts to album events. The presenter drives it through
 * the View2 callbacks. onViewCreated builds a presenter for tabType, asks it to refresh and
 * registers two EventBus listeners; onDestroyView removes them and clears viewCreated. Every
 * callback checks viewCreated, so results arriving after the view is gone are dropped. The adapter
 * is built on the first full-page showAlbums, and its loading state decides whether later
 * callbacks update the paging footer or the full-page StateView. Deletion starts from the row menu
 * and finishes through the album event listener, which removes the row.
 */
package com.mironor.album.albummgr.myalbum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.norravan.mod.widget.MenuBottomDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.widget.StateView;
import com.mironor.album.albummgr.widget.VerticalDecoration;

import app.book.listener.BookListener;

import app.book.listener.DownloadListener;

import app.album.AlbumManager;

import app.album.AlbumNavigator;

import app.dialog.ConfirmDialog;

import app.player.PlayerFacade;

import app.toast.ToastUtils;

import app.support.AppHolder;

import scheme.SchemeRouter;

import event.EventBus;

import java.util.List;

/**
 * 我的专辑页签Fragment
 * 全部专辑:tabType:''
 */
public class MyAlbumChildFragment extends BaseFragment implements View.OnClickListener, MyAlbumContract.View2 {

    /**
     * Bound in onCreateView. Each callback shows one of these two and hides the other.
     */
    public RecyclerView recyclerView;
    /**
     * Overlays the list for loading, error-with-retry and empty states.
     */
    public StateView stateView;

    /**
     * Holds the most recently opened menu; showAlbumMenu replaces it and handleMenuAction
     * dismisses it.
     */
    public MenuBottomDialog<MyAlbum> menuDialog;
    /**
     * Set only by newInstance; passed to the presenter and mapped to a page name in
     * getTabPageName.
     */
    public String tabType;
    public String pageSource;

    public MyAlbumPresenter presenter;

    /**
     * True only between onViewCreated and onDestroyView. Presenter and event callbacks check it
     * before touching views.
     */
    public boolean viewCreated;

    public static MyAlbumChildFragment newInstance(String tabType, String pageSource) {
        MyAlbumChildFragment fragment = new MyAlbumChildFragment();
        fragment.tabType = tabType;
        fragment.pageSource = pageSource;
        return fragment;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view gets a reporting page id and element id from the tab's page name.
        View view = inflater.inflate(R.layout.fragment_my_album_child, container, false);
        PlayerFacade facade = PlayerFacade.getInstance();
        facade.setPageId(view, getTabPageName());
        facade.setElementId(view, getTabPageName());
        recyclerView = view.findViewById(R.id.recycler_view);
        stateView = view.findViewById(R.id.state_view);
        // Clicks on the state view itself go to onClick; retry is wired to the button that
        // showError sets.
        stateView.setOnClickListener(this);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the same two listeners registered in onViewCreated, so events stop before
        // the views are released.
        EventBus.getInstance().unregister(BookListener.CLASS_PROVIDER, albumEventListener);
        EventBus.getInstance().unregister(DownloadListener.LISTENER_CLASS, publishListener);
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before refresh, so a callback the presenter makes during refresh is not dropped by
        // the guard.
        viewCreated = true;

        // A new presenter is created each time the view is created.
        presenter = new MyAlbumPresenter(this, tabType);
        presenter.refresh();
        EventBus.getInstance().register(DownloadListener.LISTENER_CLASS, publishListener);
        EventBus.getInstance().register(BookListener.CLASS_PROVIDER, albumEventListener);
    }

    /**
     * Maps tabType to a reporting page name: "" to albumall, "2" to albumpublish, "10" to
     * albumnotupload. Any other value gives an empty string.
     */
    public final String getTabPageName(){
        String pageName = "";
        if("".equals(tabType)){
            pageName = "albumall"; //全部
        }else if("2".equals(tabType)){
            pageName = "albumpublish";
        } else if("10".equals(tabType)){
            pageName = "albumnotupload"; //未上传
        }
        return pageName;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * item is the album the menu was opened for, captured in showAlbumMenu, and permission checks
     * read it. myAlbum is the album the dialog hands back, and the ids come from it. Actions 1, 2
     * and 3 are edit, delete and contract; other values do nothing.
     */
    private void handleMenuAction(MyAlbum item, MenuBottomDialog.MenuItem menuItem, MyAlbum myAlbum, View v){
        switch (menuItem.action) {
            case 1:
                PlayerFacade.getInstance().setElementId(v, "albumedit");
                // Editing needs canOp to be present with canUpdate set; a null canOp is refused.
                if(item.canOp != null && item.canOp.canUpdate)
                    AlbumNavigator.openModifyAlbum(null, myAlbum.albumId);
                else
                    ToastUtils.postTextToastSafe("此专辑当前状态不能被编辑");
                menuDialog.dismiss();
                break;
            case 2:
                PlayerFacade.getInstance().setElementId(v, "delete");
                // Deleting is refused only when canOp is present and canDelete is false. A null
                // canOp lets the delete go ahead.
                if(item.canOp != null && !item.canOp.canDelete) {
                    ToastUtils.postTextToastSafe("此专辑当前状态不能被删除");
                    menuDialog.dismiss();
                    return;
                }

                // The loading overlay stays up until onDeleteAlbumSuc hides it. deleteAlbum
                // reports its result through the EventBus, not here.
                stateView.setVisibility(View.VISIBLE);
                stateView.showLoading();
                AlbumManager.getInstance().deleteAlbum(myAlbum.albumId);
                menuDialog.dismiss();
                break;
            case 3:
                AlbumNavigator.openAlbumContract(myAlbum.albumId, myAlbum.contractId, 1);
                menuDialog.dismiss();
                break;
            default:
                break;
        }
    }
    //专辑列表页展示专辑信息
    @Override
    public void showAlbums(List<MyAlbum> albumList) {
        // Drops results that arrive while no view exists.
        if (!viewCreated) {
            return;
        }
        // While the footer is loading, the page is appended to the list; otherwise the whole list
        // is replaced.
        if (isLoadingMore()) {
            MyAlbumChildAdapter adapter = getListAdapter();
            if (adapter != null) {
                adapter.loadMoreComplete();
                adapter.addData(albumList);
            }
        } else {
            stateView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            MyAlbumChildAdapter adapter = getListAdapter();
            // The first full load builds the adapter, layout manager, decoration and listeners
            // once. Later refreshes only swap data, so the decoration is not added twice.
            if (adapter == null) {
                KwRecyclerLinearLayoutManager layoutManager = new KwRecyclerLinearLayoutManager(getContext());


                adapter = new MyAlbumChildAdapter(albumList);
                adapter.setEnableLoadMore(true);
                // Scrolling to the end calls presenter.loadMore. Its result comes back through
                // showAlbums, showError or showMessage while isLoadingMore is true.
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        presenter.loadMore();
                    }
                }, recyclerView);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new VerticalDecoration(10f, false));

                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        MyAlbum myAlbum = (MyAlbum) adapter.getItem(position);
                        if(myAlbum == null)
                            return;

                        // An album with status 0 shows a signing prompt, and the confirm button
                        // opens the contract screen. Any other status opens the album page through
                        // a scheme request built from albumId.
                        if(myAlbum.status == 0){
                            FragmentActivity activity = getActivity();
                            if(activity == null)
                                return;

                            new ConfirmDialog.Builder(activity)
                                    .setTitle("该专辑未签约")
                                    .setDesc("请完成签约后再针对内容进行编辑")
                                    .setYesText("去签约")
                                    .setYesColor(R.color.black80)
                                    .setNoText("取消")
                                    .setYesListener(v -> {
                                        openAlbum(myAlbum, v);
                                    })
                                    .create()
                                    .showDialog();
                            return;
                        }
                        SchemeRouter.createRequest("tmpodcast://open/album?albumId=" + myAlbum.albumId).start();
                    }

                    private void openAlbum(MyAlbum myAlbum, View v) {
                        // Wraps the navigation in EventCollector's before and after click calls so
                        // the dialog button click is reported.
                        EventCollector.getInstance().onViewClickedBefore(v);

                        AlbumNavigator.openAlbumContract(myAlbum.albumId, myAlbum.contractId, 1);

                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        int id = view.getId();
                        // Only the icon_more child is registered in the adapter's convert, so only
                        // it opens the menu.
                        if (id == R.id.icon_more) {
                            MyAlbum album = (MyAlbum) adapter.getItem(position);
                            showAlbumMenu(album);
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
                adapter.onAttachedToRecyclerView(recyclerView);
            } else {
                // Later full refreshes replace the data on the existing adapter.
                adapter.setNewData(albumList);
            }
        }
    }

    public final void showAlbumMenu(MyAlbum album) {
        // The menu needs a current activity; if there is none, or the album is null, nothing
        // opens.
        if (AppHolder.getCurrentActivity() == null) {
            return;
        }
        if(album == null)
            return;

        MenuBottomDialog.MenuData menuData = MenuBottomDialog.createAlbumMenu(album.canOp != null && album.canOp.canCreateCopyright);

        menuDialog = new MenuBottomDialog<MyAlbum>(AppHolder.getCurrentActivity(), menuData,
                (item, myAlbum, v) -> handleMenuAction(album, item, myAlbum, v));
        // The dialog passes this album back as myAlbum to handleMenuAction.
        menuDialog.setData(album);
        menuDialog.show();
        PlayerFacade facade = PlayerFacade.getInstance();
        facade.setPageId(menuDialog, getTabPageName());
        facade.setElementId(menuDialog.getBottomButton(), "cancel");
    }

    //删除专辑操作
    @Override
    public void showResult(boolean isSuccess, String msg, long albumId) {
        // The message is always shown, but a row is removed only on success when an adapter
        // exists. Only the first match goes: for ids [5, 7, 9] and albumId 7, index 1 is removed.
        ToastUtils.postTextToast(msg);
        MyAlbumChildAdapter adapter = getListAdapter();
        if (adapter != null && isSuccess) {
            List<MyAlbum> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                MyAlbum album = data.get(i);
                if (album.albumId == albumId) {
                    adapter.remove(i);
                    break;
                }
            }

        }
    }

    @Override
    public void showLoading() {
        if (!viewCreated) {
            return;
        }
        // During load-more the footer already shows progress, so the full-page overlay is used
        // only for a full load.
        if (!isLoadingMore()) {
            stateView.setVisibility(View.VISIBLE);
            stateView.showLoading();
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    //数据请求结果接口
    @Override
    public void showError(String msg) {
        if (!viewCreated) {
            return;
        }
        // A load-more failure switches the footer to its failed state and keeps the list visible.
        // A full-load failure shows the message with a retry button that calls presenter.refresh.
        if (isLoadingMore()) {
            MyAlbumChildAdapter adapter = getListAdapter();
            if (adapter != null) {
                adapter.loadMoreFail();
            }
        } else {
            stateView.setVisibility(View.VISIBLE);
            stateView.showMessageWithButton(msg, "点击重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    presenter.refresh();
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMessage(String msg) {
        if (!viewCreated) {
            return;
        }
        // During load-more, a message is treated as the end of the data and the footer is
        // finished. Otherwise the message is shown as the empty state.
        if (isLoadingMore()) {
            MyAlbumChildAdapter adapter = getListAdapter();
            if (adapter != null) {
                adapter.loadMoreEnd(true);
            }
        } else {
            stateView.setVisibility(View.VISIBLE);
            stateView.showEmptyMessage(msg);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    public final MyAlbumChildAdapter getListAdapter() {
        // Returns null until the first full showAlbums sets the adapter; callers check for null.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof MyAlbumChildAdapter) {
            return (MyAlbumChildAdapter) adapter;
        }
        return null;
    }

    /**
     * With no adapter yet this is false, so the first load always takes the full-page path.
     */
    public final boolean isLoadingMore() {
        MyAlbumChildAdapter adapter = getListAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.isLoading();
    }

    //专辑操作回调
    public final BookListener albumEventListener = new BookListener() {
        @Override
        public void onChapterPublish(long albumId, long chapterId) {
            if (!viewCreated) {
                return;
            }
            presenter.refresh();
        }

        @Override
        public void onBookPublished(@NonNull BookBean book) {
            if (!viewCreated) {
                return;
            }
            stateView.setVisibility(View.INVISIBLE);
            presenter.refresh();
        }

        @Override
        public void onBookUpdated(@NonNull BookBean book) {
            if (!viewCreated) {
                return;
            }
            presenter.refresh();
        }

        @Override
        public void onAlbumRenamed(long albumId, String text) {
            // A rename only hides the state view and shows the text; the list is not refreshed.
            if (!viewCreated) {
                return;
            }
            stateView.setVisibility(View.INVISIBLE);
            ToastUtils.postTextToast(text);
        }

        //删除专辑列表中当前专辑
        @Override
        public void onDeleteAlbumSuc(long albumId) {
            // Finishes the delete started from the menu. It hides the loading overlay and removes
            // the first row with this id, without reloading the list.
            if (!viewCreated) {
                return;
            }
            stateView.setVisibility(View.INVISIBLE);
            MyAlbumChildAdapter adapter = getListAdapter();
            if (adapter == null) {
                return;
            }
            List<MyAlbum> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                MyAlbum album = data.get(i);
                if (album.albumId == albumId) {
                    adapter.remove(i);
                    break;
                }
            }

        }

        @Override
        public void onDeleteChapterSuc(long albumId, long chapterId) {
            if (!viewCreated) {
                return;
            }
            presenter.refresh();
        }
    };

    /**
     * Any reported status triggers a full refresh; progress and cancel are ignored.
     */
    public final DownloadListener publishListener = new DownloadListener() {
        @Override
        public void onDownloadStatus(int status) {
            if (!viewCreated) {
                return;
            }
            presenter.refresh();
        }

        @Override
        public void onDownloadProgress(int percent) {
        }

        @Override
        public void onCancel() {

        }
    };

}
