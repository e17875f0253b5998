/*
 * Builds the menu contents for several editing screens and shows them in a bottom dialog as a
 * title, a horizontal row of icon-and-label items and a cancel button. The static factories fill a
 * MenuData; the constructor stores it with a listener, and onCreateContentView turns it into views
 * and an adapter. A tapped item is passed to the listener together with the payload set through
 * setData, while the cancel button dismisses the dialog. setMenuData and setTitle update the views
 * only once they exist.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.AppHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.basemodule.R;
import com.norravan.mod.bean.ChapterBean;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.ArrayList;
import java.util.List;

public class MenuBottomDialog<T> extends BottomRoundDialog {

    public static class MenuData{
        public String title;
        public String cancelText;

        public List<MenuItem> items;
    }

    /**
     * One menu entry: label is the shown text, iconRes a string resource whose text fills the icon
     * view, and action the code handed back through the listener.
     */
    public static class MenuItem {
        public String label;
        public int iconRes;
        public int action;
    }
    /**
     * Action codes let the listener tell items apart; the factories below use 1 to 3, 10 to 12, 20
     * and 21.
     */
    public static final int ACTION_EDIT_ALBUM = 1;
    public static final int ACTION_DELETE_ALBUM = 2;
    public static final int ACTION_SIGN_ALBUM = 3;

    public static final int ACTION_CODE_4 = 4;
    public static final int ACTION_CODE_5 = 5;
    public static final int ACTION_CODE_6 = 6;
    public static final int ACTION_CODE_7 = 7;

    public static final int ACTION_EDIT_DRAFT = 10;
    public static final int ACTION_EDIT_CHAPTER = 11;
    public static final int ACTION_REPLACE_CHAPTER = 12;

    public static final int ACTION_DELETE_DRAFT = 20;
    public static final int ACTION_PLAY_DRAFT = 21;

    /**
     * 专辑弹框
     * @param needSignAlbum 是否需要包含专辑签约 item
     */
    public static MenuData createAlbumMenu(boolean needSignAlbum) {
        MenuData menuData = new MenuData();
        menuData.title = "编辑专辑";
        menuData.cancelText = "取消";

        menuData.items = new ArrayList<>();
        MenuItem edit = new MenuItem();
        edit.label = "编辑专辑";
        edit.iconRes = R.string.icon_draft_edit;
        edit.action = ACTION_EDIT_ALBUM;

        MenuItem delete = new MenuItem();
        delete.label = "删除专辑";
        delete.iconRes = R.string.icon_draft_delete;
        delete.action = ACTION_DELETE_ALBUM;

        menuData.items.add(edit);
        menuData.items.add(delete);
        // The sign item is appended last, so the list holds two items or three.
        if (needSignAlbum) {
            MenuItem signAlbum = new MenuItem();
            signAlbum.label = "专辑签约";
            signAlbum.iconRes = R.string.icon_album_sign;
            signAlbum.action = ACTION_SIGN_ALBUM;
            menuData.items.add(signAlbum);
        }


        return menuData;
    }

    /**
     * 通用弹框
     */
    public static MenuData createMoreMenu() {
        MenuData menuData = new MenuData();
        menuData.title = "更多操作";
        menuData.cancelText = "取消";

        menuData.items = new ArrayList<>();
        MenuItem preview = new MenuItem();
        preview.label = "试听";
        preview.iconRes = R.string.icon_draft_play;
        preview.action = ACTION_PLAY_DRAFT;

        MenuItem edit = new MenuItem();
        edit.label = "编辑";
        edit.iconRes = R.string.icon_draft_edit;
        edit.action = ACTION_EDIT_DRAFT;

        MenuItem delete = new MenuItem();
        delete.label = "删除";
        delete.iconRes = R.string.icon_draft_delete;
        delete.action = ACTION_DELETE_DRAFT;


        menuData.items.add(preview);
        menuData.items.add(edit);
        menuData.items.add(delete);

        return menuData;
    }

    /**
     * 条目弹框
     * @param chapterBean 单曲
     */
    public static MenuData createChapterMenu(ChapterBean chapterBean){
        // Uses the same edit and delete action codes as createMoreMenu, so a listener shared by
        // both menus sees identical actions for them.
        MenuData menuData = new MenuData();
        String name = chapterBean.mName;
        // A null mName would show as the text null after the prefix, by Java string concatenation.
        menuData.title = "编辑单曲：" + name;
        menuData.cancelText = "取消";

        menuData.items = new ArrayList<>();
        MenuItem edit = new MenuItem();
        edit.label = "编辑音频";
        edit.iconRes = R.string.icon_draft_edit;
        edit.action = ACTION_EDIT_DRAFT;

        MenuItem delete = new MenuItem();
        delete.label = "删除音频";
        delete.iconRes = R.string.icon_draft_delete;
        delete.action = ACTION_DELETE_DRAFT;

        menuData.items.add(edit);
        menuData.items.add(delete);
        return menuData;
    }

    /**
     * Offers edit and replace for one chapter, titled with its name; its actions 11 and 12 differ
     * from the draft codes.
     */
    public static MenuData createChapterMoreMenu(ChapterBean chapterBean){
        MenuData menuData = new MenuData();
        String name = chapterBean.mName;
        menuData.title = "更多：" + name;
        menuData.cancelText = "取消";

        menuData.items = new ArrayList<>();
        MenuItem edit = new MenuItem();
        edit.label = "编辑单曲";
        edit.iconRes = R.string.icon_draft_edit;
        edit.action = ACTION_EDIT_CHAPTER;

        MenuItem replace = new MenuItem();
        replace.label = "替换";
        replace.iconRes = R.string.icon_replace_chapter;
        replace.action = ACTION_REPLACE_CHAPTER;


        menuData.items.add(edit);
        menuData.items.add(replace);
        return menuData;
    }

    public TextView bottomButton;
    public MenuData menuData;
    public TextView titleView;

    /**
     * Caller-supplied payload passed back unchanged to the listener with each item tap; null until
     * setData is called.
     */
    public T data;

    public ItemClickListener<T> itemClickListener;

    public interface ItemClickListener<T_>{
        void onItemClick(MenuItem item, T_ data, View view);
    }



    /**
     * Only stores the data and listener; no views exist until onCreateContentView runs.
     */
    public MenuBottomDialog(Context context, MenuData menuData, ItemClickListener<T> listener) {
        super(context);
        this.menuData = menuData;
        this.itemClickListener = listener;
    }

    /**
     * Has an effect only after onCreateContentView has set titleView; before that the title comes
     * from menuData.
     */
    public void setTitle(String title){
        if (titleView != null){
            titleView.setText(title);
        }
    }

    /**
     * Ignores positions outside the adapter's data and anything that is not a MenuItem, then
     * forwards the item, the dialog's payload and the tapped view. The dialog is not dismissed
     * here.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position){
        if (position < 0 || position >= adapter.getData().size()){
            return;
        }
        Object object = adapter.getData().get(position);
        if (itemClickListener != null && object instanceof MenuItem) {
            itemClickListener.onItemClick((MenuItem) object, this.data ,view);
        }

    }

    /**
     * Dismisses between the event collector's before and after click calls, keeping the reporting
     * order around the action.
     */
    private void onBottomButtonClick(View view){
        EventCollector.getInstance().onViewClickedBefore(view);
        dismiss();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Before onCreateContentView only the field changes and the views pick it up when built;
     * afterwards the list, title and button text are refreshed in place, which requires a non-null
     * menuData.
     */
    public void setMenuData(MenuData menuData) {
        this.menuData = menuData;
        if (adapter != null){
            adapter.setNewData(this.menuData.items);
        }
        if (titleView != null){
            titleView.setText(this.menuData.title);
        }
        if (bottomButton != null){
            bottomButton.setText(this.menuData.cancelText);
        }
    }

    public MenuAdapter adapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // View.inflate attaches the layout to container when container is non-null.
        View rootView = View.inflate(inflater.getContext(), R.layout.menu_bottom_dialog_layout,container);
        RecyclerView recyclerView = rootView.findViewById(R.id.album_dialog_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter is given menuData.items directly, so menuData must be set before the content
        // is built.
        adapter = new MenuAdapter(menuData.items);
        adapter.setOnItemClickListener((adapter_, view, position)->onItemClick(adapter_,view,position));
        recyclerView.setAdapter(adapter);

        titleView = rootView.findViewById(R.id.bottom_menu_title_tv);
        titleView.setText(menuData.title);

        bottomButton = rootView.findViewById(R.id.bottom_btn);
        bottomButton.setText(menuData.cancelText);
        bottomButton.setOnClickListener((view)->onBottomButtonClick(view));

        return rootView;
    }

    public View getBottomButton(){
        return bottomButton;
    }

    public static class MenuAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder>{

        public MenuAdapter(@Nullable List<MenuItem> data) {
            super(R.layout.menu_dialog_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, MenuItem item) {
            // The icon cell shows the text of the item's string resource, read through the
            // application context.
            helper.setText(R.id.icon_view, AppHolder.getAppContext().getResources().getString(item.iconRes));
            helper.setText(R.id.title, item.label);
        }
    }

    public void setData(T data) {
        this.data = data;
    }
}
