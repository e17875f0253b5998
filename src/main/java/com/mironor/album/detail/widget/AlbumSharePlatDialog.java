/*
 * Builds and shows a bottom dialog that lists four listening platforms for an album, each row with
 * an icon, a name and an id taken from the album's platform id map. buildShareInfo turns an
 * AlbumInfo into a ShareDialogInfo. The constructor stores that info together with a selection
 * listener. onCreateContentView inflates the layout, binds the rows through PlatAdapter and wires
 * the clicks. A tapped row goes to the PlatSelectListener after a bounds and type check, and the
 * bottom button dismisses the dialog between the two EventCollector click-report calls.
 */
package com.mironor.album.detail.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.widget.BottomRoundDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;

import albumdata.AlbumInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumSharePlatDialog extends BottomRoundDialog {

    public static final int PLAT_QQ_MUSIC = 1;

    public static final int PLAT_KUGOU = 2;

    public static final int PLAT_KUWO = 3;

    public static final int PLAT_LRTS = 4;

    public static final int PLAT_TYPE_EXTRA_1 = 5;
    public static final int PLAT_TYPE_EXTRA_2 = 6;

    /**
     * Must be non-null by the time onCreateContentView runs, because its title, items and
     * buttonText are read there without a check.
     */
    public ShareDialogInfo shareInfo;

    /**
     * May be null; dispatchPlatClick then drops row clicks without error.
     */
    public PlatSelectListener listener;

    public interface PlatSelectListener {
        void onPlatSelected(PlatItem item);
    }

    public AlbumSharePlatDialog(Context context, ShareDialogInfo info, PlatSelectListener listener) {
        super(context);
        this.shareInfo = info;
        this.listener = listener;
    }

    /**
     * Always returns exactly four items in a fixed order: QQ Music, Kugou, Kuwo, Lrts. Each id is
     * looked up by its key in getPlatIds, and a null map, a missing key or a null value all give
     * 0. For example, {"qqId": 123, "kgId": null} yields ids 123, 0, 0, 0. info itself must be
     * non-null, since getPlatIds is called on it directly.
     */
    public static ShareDialogInfo buildShareInfo(AlbumInfo info) {
        Map<String, Long> idMap = info.getPlatIds();
        ShareDialogInfo shareInfo = new ShareDialogInfo();
        shareInfo.title = "在其他平台收听";
        shareInfo.buttonText = "取消";
        List<PlatItem> list = new ArrayList<>();
        PlatItem qqItem = new PlatItem();
        qqItem.name = "QQ音乐";
        qqItem.iconRes = R.drawable.album_img_qq;
        Long qqId = 0L;
        if (idMap != null && idMap.containsKey("qqId")) {
            qqId = idMap.get("qqId");
            if (qqId == null) {
                qqId = 0L;
            }
        }
        qqItem.platId = qqId;
        qqItem.platType = PLAT_QQ_MUSIC;
        PlatItem kgItem = new PlatItem();
        kgItem.name = "酷狗音乐";
        kgItem.iconRes = R.drawable.album_img_kg;
        Long kgId = 0L;
        if (idMap != null && idMap.containsKey("kgId")) {
            kgId = idMap.get("kgId");
            if (kgId == null) {
                kgId = 0L;
            }
        }
        kgItem.platId = kgId;
        kgItem.platType = PLAT_KUGOU;
        PlatItem kwItem = new PlatItem();
        kwItem.name = "酷我音乐";
        kwItem.iconRes = R.drawable.album_img_kw;
        Long kwId = 0L;
        if (idMap != null && idMap.containsKey("kwId")) {
            kwId = idMap.get("kwId");
            if (kwId == null) {
                kwId = 0L;
            }
        }
        kwItem.platId = kwId;
        kwItem.platType = PLAT_KUWO;
        PlatItem lrItem = new PlatItem();
        lrItem.name = "懒人听书";
        lrItem.iconRes = R.drawable.album_img_lr;
        Long lrId = 0L;
        if (idMap != null && idMap.containsKey("lrId")) {
            lrId = idMap.get("lrId");
            if (lrId == null) {
                lrId = 0L;
            }
        }
        lrItem.platId = lrId;
        lrItem.platType = PLAT_LRTS;
        // The order of these adds is the order of the rows in the dialog.
        list.add(qqItem);
        list.add(kgItem);
        list.add(kwItem);
        list.add(lrItem);
        shareInfo.items = list;
        return shareInfo;
    }

    public static class PlatItem {
        public int iconRes;
        public String name;
        public long platId;
        public int platType;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // With a non-null container, View.inflate attaches the layout to it and returns the
        // container, so the findViewById calls below search inside it.
        View view = View.inflate(inflater.getContext(), R.layout.album_share_bottom_dialog_layout,
                container);
        RecyclerView rv = view.findViewById(R.id.album_dialog_rv);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        rv.setLayoutManager(manager);
        BaseQuickAdapter<PlatItem, BaseViewHolder> adapter = new PlatAdapter(shareInfo.items);
        rv.setAdapter(adapter);
        // Row clicks are routed through dispatchPlatClick rather than handled inline.
        adapter.setOnItemClickListener((adp, v, pos) -> {
            dispatchPlatClick(adp, v, pos);
        });
        TextView title = view.findViewById(R.id.title);
        title.setText(shareInfo.title);
        TextView button = view.findViewById(R.id.bottom_btn);
        button.setText(shareInfo.buttonText);
        button.setOnClickListener((v) -> {
            onBottomButtonClick(v);
        });
        return view;
    }

    /**
     * Checks the position against the adapter's current data before reading it, so an out-of-range
     * position such as -1 is ignored. The item must also be a PlatItem and a listener must be set
     * before anything is dispatched.
     */
    private void dispatchPlatClick(BaseQuickAdapter adp, View v, int pos) {
        if (pos >= 0 && pos < adp.getData().size()) {
            Object obj = adp.getData().get(pos);
            if (listener != null && obj instanceof PlatItem) {
                listener.onPlatSelected((PlatItem) obj);
            }
        }
    }


    public static class PlatAdapter extends BaseQuickAdapter<PlatItem, BaseViewHolder> {

        public PlatAdapter(@Nullable List<PlatItem> data) {
            super(R.layout.album_share_dialog_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, PlatItem item) {
            helper.setImageResource(R.id.plat_icon_view, item.iconRes);
            helper.setText(R.id.title, item.name);
            View arrow = helper.getView(R.id.right_arrow);
            if (item.platId == 0L) {
                arrow.setVisibility(View.INVISIBLE);
                helper.setText(R.id.status, "同步中");
            } else {
                arrow.setVisibility(View.VISIBLE);
                helper.setText(R.id.status, "已同步");
            }
        }

    }

    /**
     * Plain holder filled by buildShareInfo and read once when the content view is created.
     */
    public static class ShareDialogInfo {
        public String title;

        public List<PlatItem> items;

        public String buttonText;
    }

    /**
     * The dismiss sits between the before and after report calls, so both are made around the
     * click's effect.
     */
    private void onBottomButtonClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        dismiss();
        EventCollector.getInstance().onViewClicked(v);
    }

}
