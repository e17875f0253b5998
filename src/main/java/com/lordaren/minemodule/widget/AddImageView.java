/*
 * A view showing a three-column grid of picked image paths, backed by imageList and a
 * MineBankImageAdapter. The list may hold one ADD_TAG marker, which the adapter draws as the add
 * tile. setImageList copies the caller's list, appends the marker when showAddView is true and
 * there is room, and hands the list to the adapter. Child taps come back through onItemChildClick.
 * The add tile starts the picker through MineRouter's feed config, and the delete badge removes an
 * entry and restores the marker. Tapping a photo opens a preview of getImageList, which leaves the
 * marker out.
 */
package com.lordaren.minemodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.widget.decoration.CustomSingleItemDecoration;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.view.adapter.MineBankImageAdapter;

import app.ui.DeepCopyUtils;

import navigation.AppNavigator;

import app.mine.cert.MineRouter;

import java.util.ArrayList;

public class AddImageView extends FrameLayout {

    /**
     * Marker stored in imageList in place of a path. The adapter shows it as the add tile, and
     * getImageList filters it out.
     */
    public static final String ADD_TAG = "add";

    public RecyclerView recyclerView;
    public MineBankImageAdapter imageAdapter;
    public Context context;
    public String emptyText;
    public int emptyColor;
    public boolean showAddView = true;
    public int maxImageSize = 3;
    public int itemMargin;
    public int emptyBg;

    public AddImageView(@NonNull Context context) {
        this(context, null);
    }

    public AddImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Mine_AddImageView);
        emptyColor = typedArray.getColor(R.styleable.Mine_AddImageView_mine_empty_color, ContextCompat.getColor(context, R.color.white));
        emptyText = typedArray.getString(R.styleable.Mine_AddImageView_mine_empty_txt);
        // The item margin is read as a plain int in dp, with a default of 15. emptyBg defaults to
        // 1, which the adapter maps to the white add-tile background.
        itemMargin = typedArray.getInt(R.styleable.Mine_AddImageView_mine_item_margin, 15);
        emptyBg = typedArray.getInt(R.styleable.Mine_AddImageView_mine_empty_bg, 1);
        typedArray.recycle();
        // This must come after the attributes are read, because setupAdapter passes itemMargin,
        // emptyBg and emptyText to the adapter.
        initRecyclerView();
    }

    // when the list is full, the last entry is replaced by the new image
    private void addImageAt(int position, String path) {
        if (imageList.size() == maxImageSize) {
            imageList.remove(imageList.size() - 1);
        }
        // Example with maxImageSize 3. From [a, b, add], picking at position 2 drops the last
        // entry and inserts c, giving [a, b, c] with no add tile. From [a, add], picking at 1
        // leaves room, giving [a, c, add].
        imageList.add(position, path);
        imageAdapter.setNewData(imageList);
    }

    public ArrayList<String> imageList = new ArrayList<>();

    public boolean enabled = true;

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    private void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view,
                                  int position) {
        // While disabled, every child tap is ignored, previews included.
        if (!enabled) {
            return;
        }
        if (view.getId() == R.id.rl_add_photo) {
            pickImage(position);
        } else if (view.getId() == R.id.iv_delete) {
            removeImage(position);
        } else {
            // Any other child id, which means the photo itself, opens the preview. Position
            // indexes the adapter list, which includes the marker.
            MineRouter.showImagePreview(getImageList(), position);
        }
    }

    public final void pickImage(int position) {
        // Without a feed config the tap does nothing. The picked path arrives later through the
        // callback and is inserted at the tapped add tile's position.
        if (MineRouter.getFeedConfig() == null) {
            return;
        }
        MineRouter.getFeedConfig().startAuthorization(AppNavigator.getInstance().getTopActivity(), resultPath -> addImageAt(position, resultPath));
    }

    public final void removeImage(int position) {
        // After a removal the marker is put back at the end if it is missing, so a full grid gets
        // its add tile back after one deletion. This happens regardless of showAddView.
        if (imageList != null) {
            imageList.remove(position);
            imageAdapter.notifyItemRemoved(position);
            if (!imageList.contains(ADD_TAG)) {
                imageList.add(ADD_TAG);
                imageAdapter.notifyItemInserted(imageList.size() - 1);
            }
        }
    }

    public final void initRecyclerView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to the view and returns this, so
        // findViewById searches the attached layout.
        recyclerView = layoutInflater.inflate(R.layout.mine_recycleview, this).findViewById(R.id.recyclerview);
        setupAdapter();
    }

    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    public ArrayList<String> getImageList() {
        ArrayList<String> imageLists = new ArrayList<>();
        for (String url : imageList) {
            // Drops empty entries and any entry whose text starts with ADD_TAG. The result is a
            // fresh list, so changes to it do not reach imageList.
            if (TextUtils.isEmpty(url) || url.startsWith(ADD_TAG)) {
                continue;
            }
            imageLists.add(url);
        }
        return imageLists;
    }

    public void setShowAddView(boolean showAddView) {
        this.showAddView = showAddView;
    }

    public final void setupAdapter() {
        // Three columns match the cell size MineBankImageAdapter computes as a third of the usable
        // screen width.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new MineBankImageAdapter(itemMargin,emptyBg);
        imageAdapter.setAddPhotoText(emptyText);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.addItemDecoration(new CustomSingleItemDecoration(2, 2));
        imageAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            onItemChildClick(adapter, view, position);
        });
    }

    public void setAddItemView(){
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        // The marker is added only when it is absent and the list is below maxImageSize, so a full
        // list shows no add tile.
        if (!imageList.contains(ADD_TAG) && imageList.size() < maxImageSize) {
            imageList.add(ADD_TAG);
        }
    }

    public void setImageList(ArrayList<String> imageList){
        // The deep copy keeps the caller's list apart from later edits made here. If copying
        // throws, the caller's own list is kept and shared with the caller.
        try {
            this.imageList = DeepCopyUtils.deepCopy(imageList);
        } catch (Exception e){
            this.imageList = imageList;
        }
        if (showAddView){
            setAddItemView();
        }
        if (imageAdapter != null){
            imageAdapter.setNewData(this.imageList);
        }
    }

}
