/*
 * Concrete binding that pushes one ItemInfo onto the app_itme_guide views. The constructor
 * collects the inflated views into a five-slot array, clears their tags and calls invalidateAll.
 * setItemInfo stores the item and sets a dirty bit, and both paths request a rebind.
 * executeBindings then takes and clears the dirty bits and sets tip visibility, background and
 * icon in one pass. Each method reads or writes mDirtyFlags under the object's lock.
 */
package com.brirotra.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brirotra.lite.BR;
import com.brirotra.lite.R;

import guide.ItemInfo;

public class AppItmeGuideBindingImpl extends AppItmeGuideBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Gives the mask view slot 4, which the second constructor passes on as maskShadowBg.
    sViewsWithIds.put(R.id.mask_shadow_bg, 4);
  }

  // views
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // dirty flag
  public long mDirtyFlags = -1L;

  public AppItmeGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the slot count. The casts below place the root at 0, bgImage at 1, iconImage at 2,
    // tipText at 3 and the mask at 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  public AppItmeGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.view.View) bindings[4]
        );
    this.tipText.setTag(null);
    this.bgImage.setTag(null);
    this.iconImage.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // Bit 2 falls inside executeBindings' 0x3 mask, so every view is updated even with no
          // item. For example, a null item leaves the tip INVISIBLE, sets icon resource 0 and
          // passes alpha 0 and false to applyBgImage.
          mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Only the itemInfo id is accepted. Any other id returns false and leaves the binding as it
      // was.
      if (BR.itemInfo == variableId) {
        setItemInfo((ItemInfo) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setItemInfo(@Nullable ItemInfo ItemInfo) {
    this.mItemInfo = ItemInfo;
    synchronized(this) {
      // Bit 0x1 marks the item as changed, and the pending rebind picks it up through the 0x3
      // mask.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemInfo);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // This binding observes no fields (its local field count is 0), so field changes never mark it
    // dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // The flags are read and cleared under the lock, so a setItemInfo arriving during the update
      // marks a new pass instead of being lost.
      mDirtyFlags = 0;
    }
    ItemInfo itemInfo = mItemInfo;
    int tipTextVisibility = 0;
    int itemInfoBgAlpha = 0;
    int itemInfoIconResId = 0;
    boolean itemInfoTipGone = false;
    boolean itemInfoTipHidden = false;

    if ((dirtyFlags & 0x3L) != 0) {
      if (itemInfo != null) {
        itemInfoBgAlpha = itemInfo.getBgAlpha();
        itemInfoIconResId = itemInfo.getIconResId();
        itemInfoTipGone = itemInfo.isTipGone();
        itemInfoTipHidden = itemInfo.isTipHidden();
      }
      if ((dirtyFlags & 0x10L) != 0) {
        dirtyFlags |= itemInfoTipGone ? 0x8L : 0x4L;
      }
      // An item whose tip is not hidden sets 0x10, which enables the GONE or INVISIBLE choice
      // below. A hidden one sets 0x20.
      if ((dirtyFlags & 0x3L) != 0) {
        if (itemInfoTipHidden) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }
    }

    // flag 0x10 marks the branch where the tip text is hidden: GONE or INVISIBLE by tipGone
    int itemInfoTipGoneVisibility = (dirtyFlags & 0x10L) != 0 ? (itemInfoTipGone ? View.GONE : View.INVISIBLE) : 0;
    // Example: with tipHidden false and tipGone true, 0x10 is set and the tip becomes GONE. With
    // tipHidden true, tipTextVisibility stays 0, which is View.VISIBLE.
    if ((dirtyFlags & 0x3L) != 0 && !itemInfoTipHidden) {
      tipTextVisibility = itemInfoTipGoneVisibility;
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.tipText.setVisibility(tipTextVisibility);
        // The static ItemInfo.applyBgImage receives the background view along with the alpha and
        // tipGone values read above, or 0 and false when no item is set.
        ItemInfo.applyBgImage(this.bgImage, itemInfoBgAlpha, itemInfoTipGone);

        this.iconImage.setImageResource(itemInfoIconResId);
    }
  }
}
