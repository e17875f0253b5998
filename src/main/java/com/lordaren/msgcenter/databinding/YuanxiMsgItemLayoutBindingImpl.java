/*
 * Fills a message list item from two variables. The MessageInfo supplies the image URL, sender,
 * remind type, create time and badge number, and the ItemData supplies the image load options. The
 * setters and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings takes
 * those bits under the lock, reads only the getters a dirty bit calls for, and then writes the
 * views. The image reloads when either variable changes, while the texts and the badge container's
 * visibility change only with info or a full refresh.
 */
package com.lordaren.msgcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import com.brirotra.lite.BR;

import image.ImageBinding;

import imageloader.ImageLoadOptions;

import pc.ItemData;

import model.MessageInfo;

public class YuanxiMsgItemLayoutBindingImpl extends YuanxiMsgItemLayoutBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final LinearLayout mboundView0;

  @NonNull
  public final SimpleDraweeView mboundView1;

  @NonNull
  public final TextView mboundView3;

  @NonNull
  public final TextView mboundView4;

  @NonNull
  public final LinearLayout mboundView5;

  /**
   * Only bits 0x1 (itemData), 0x2 (info) and 0x4 (full refresh) are kept here. Bits 0x8 to 0x40
   * are set only on the local copy inside executeBindings to record the badge checks.
   */
  public long mDirtyFlags = -1L;

  public YuanxiMsgItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six views are mapped: the root layout in slot 0, the drawee image view in 1, the
    // superclass's text view in 2, two more text views in 3 and 4, and the badge container in 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  public YuanxiMsgItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (SimpleDraweeView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (LinearLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.textView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
    // An unknown variable id returns false, so the caller can tell that the variable does not
    // belong to this layout.
    if (BR.itemData == variableId) {
      setItemData((ItemData) variable);
    }
    else if (BR.info == variableId) {
      setInfo((MessageInfo) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItemData(@Nullable ItemData ItemData) {
    this.mItemData = ItemData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemData);
    super.requestRebind();
  }

  @Override
  public void setInfo(@Nullable MessageInfo Info) {
    this.mInfo = Info;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.info);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ImageLoadOptions itemDataImageOptions = null;
    java.lang.String infoImageUrl = null;
    java.lang.String infoSender = null;
    java.lang.String infoCreateTime = null;
    java.lang.String infoBadgeNum = null;
    java.lang.String infoRemindType = null;
    boolean infoBadgeNumIsNull = false;
    boolean infoBadgeNumIsEmpty;
    int infoBadgeNumVisibility = 0;
    ItemData itemData = mItemData;
    MessageInfo info = mInfo;

    // The mask 0x7 covers any variable change or a full refresh, so the image options and URL are
    // read whenever anything is dirty.
    if ((dirtyFlags & 0x7L) != 0) {
        if (itemData != null) {
          // read itemData.getImageOptions()
          itemDataImageOptions = itemData.getImageOptions();
        }
        if (info != null) {
          // read info.getImageUrl()
          infoImageUrl = info.getImageUrl();
        }

        // The other info fields are read only for bit 0x2 or 0x4, because a change to itemData
        // alone does not affect them.
        if ((dirtyFlags & 0x6L) != 0) {
            if (info != null) {
              infoSender = info.getSender();
              infoCreateTime = info.getCreateTime();
              infoBadgeNum = info.getBadgeNum();
              infoRemindType = info.getRemindType();
            }
            // read info.getBadgeNum() == null
            infoBadgeNumIsNull = infoBadgeNum == null;
            // Records whether the badge string is null (0x10) or not (0x8), so that the length
            // check below runs only on a non-null string.
            if (infoBadgeNumIsNull) {
                dirtyFlags |= 0x10L;
            }
            else {
                dirtyFlags |= 0x8L;
            }
        }
    }
    // read info.getBadgeNum().length() == 0 when the badge number is not null
    infoBadgeNumIsEmpty = ((dirtyFlags & 0x8L) != 0) && (infoBadgeNum != null ? infoBadgeNum.length() : 0) == 0;
    // Worked cases: a badge of "3" sets 0x8 and has length 1, so it is not empty, sets 0x20 and
    // gives VISIBLE. "" sets 0x8 and has length 0, so it is empty and gives GONE. null sets 0x10,
    // skips the length check and is forced empty just below, also giving GONE.
    if ((dirtyFlags & 0x6L) != 0) {
        if (infoBadgeNumIsNull) {
            infoBadgeNumIsEmpty = true;
        }
        if (infoBadgeNumIsEmpty) {
            dirtyFlags |= 0x40L;
        }
        else {
            dirtyFlags |= 0x20L;
        }
        // mboundView5 is hidden while the badge number is null or empty
        infoBadgeNumVisibility = infoBadgeNumIsEmpty ? View.GONE : View.VISIBLE;
    }
    // batch finished
    if ((dirtyFlags & 0x7L) != 0) {
      // loadImage gets the URL and options even when either is null, as happens when info or
      // itemData has not been set.
      ImageBinding.loadImage(this.mboundView1, infoImageUrl, itemDataImageOptions);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView3, infoSender);
      TextViewBindingAdapter.setText(this.mboundView4, infoRemindType);
      this.mboundView5.setVisibility(infoBadgeNumVisibility);
      TextViewBindingAdapter.setText(this.textView, infoCreateTime);
    }
  }
}
