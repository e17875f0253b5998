/*
 * Renders an album-data card made of a title bar and a vertical list of album rows that never
 * scrolls on its own. setData stores the DTO, sizes the list to fit and hands the rows to the
 * adapter. Row clicks and the title's more action then read that stored DTO to decide whether to
 * open a URL or show a toast.
 */
package com.lordaren.minemodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.AlbumBean;
import com.lordaren.minemodule.model.MineAlbumListBean;
import com.lordaren.minemodule.view.adapter.MineAlbumItemAdapter;

import app.ui.DensityUtils;

import app.mine.cert.MineRouter;

import java.util.List;

import app.toast.ToastUtils;

public class MineAlbumListItemView extends FrameLayout {

    public RecyclerView listView;
    public MineTitleView titleView;
    public MineAlbumItemAdapter adapter;
    public MineAlbumListBean.DataDTO data;

    public Context context;


    public MineAlbumListItemView(@NonNull Context context) {
        this(context, null);
    }

    public MineAlbumListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineAlbumListItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        View itemView = LayoutInflater.from(context).inflate(R.layout.mine_item_album_data_list, this);
        listView = itemView.findViewById(R.id.rv_list);
        titleView = itemView.findViewById(R.id.view_title);

        // Vertical scrolling is disabled, so the list shows only as many rows as the explicit
        // height from setData allows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        listView.setLayoutManager(linearLayoutManager);
        adapter = new MineAlbumItemAdapter(null);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        titleView.setTitle("专辑数据");
        titleView.setIcon(R.drawable.mine_icon_ablum_data);
        titleView.setOnMoreClickListener(() -> onMoreClick());
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Real data opens the tapped row's detail URL when it has one. Demo data with isMore shows
        // the demo tip instead, and demo data without isMore does nothing.
        if (!data.isFake()) {
            if (data.getList() != null && data.getList().get(position) != null && !TextUtils.isEmpty(data.getList().get(position).getMoreDetailUrl())) {
                MineRouter.openUrl(data.getList().get(position).getMoreDetailUrl());
            }
        } else if (data.isMore()) {
            ToastUtils.postTextToast(context.getString(R.string.mine_demo_click_tips));
        }
    }

    private void onMoreClick() {
        // Connectivity is checked before data, so offline users get the no-network toast even when
        // no data has arrived.
        if (NetworkStateUtil.isNetworkConnected()) {
            if (data != null) {
                MineRouter.openUrl(data.getMoreAlbumUrl());
            } else {
                ToastUtils.postTextToast(context.getString(R.string.base_error));
            }
        } else {
            ToastUtils.postTextToast(context.getString(R.string.base_net_nocontent_tip));
        }
    }

    public void setData(MineAlbumListBean.DataDTO data) {
        // A null DTO is ignored and the previous data is kept. A DTO with a null list is still
        // stored, but the list contents and height stay as they were.
        if (data == null) {
            return;
        }
        this.data = data;
        titleView.setSubtitleView();
        List<AlbumBean> list = data.getList();
        if (adapter == null || list == null) {
            return;
        }
        // The cast assumes the list's parent in the inflated layout is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // With isMore each row gets 40dp, so three albums give dpToPx(120); otherwise the height
        // is a fixed 90dp regardless of row count.
        if (data.isMore()) {
            layoutParams.height = DensityUtils.dpToPx(list.size() * 40);
        } else {
            layoutParams.height = DensityUtils.dpToPx(90.0F);
        }
        listView.setLayoutParams(layoutParams);
        adapter.setNewData(data.getList());
    }
}
