/*
 * Binds one review message item. Each setter stores its variable, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings later reads and clears that mask and writes the image, the
 * three texts and the badge visibility. The image depends on both itemData and info, while the
 * texts and the badge depend only on info. The mask is read and written only inside synchronized
 * blocks on this object.
 */
package com.lordaren.msgcenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brirotra.lite.BR;
import com.facebook.drawee.view.SimpleDraweeView;

import image.ImageBinding;
import model.MessageInfo;
import pc.ReviewItemData;

/**
 * Dirty bits: 0x1 itemData, 0x2 info, 0x4 full rebind. Views as in yuanxi_msg_item_layout: root [0],
 * image [1], createTime [2], sender [3], remindType [4], badge [5] (shown when badgeNum is not empty).
 */
public class YuanxiMsgItemReviewLayoutBindingImpl extends YuanxiMsgItemReviewLayoutBinding {
  @NonNull
  public final View[] mboundViews;

  /**
   * Starts with every bit set, so a pending binding is reported before the constructor's
   * invalidateAll replaces the mask with the full-rebind bit.
   */
  public long mDirtyFlags = -1L;

  public YuanxiMsgItemReviewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, null));
  }

  public YuanxiMsgItemReviewLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The create-time view in slot 2 becomes the base class's textView field, which is why
    // executeBindings writes this.textView rather than mboundViews[2].
    super(bindingComponent, root, 0, (TextView) bindings[2]);
    mboundViews = new View[bindings.length];
    for (int i = 0; i < bindings.length; i++) {
      mboundViews[i] = (View) bindings[i];
      // The tags are how mapBindings located each view; once every view is held in the array, the
      // tags are cleared.
      mboundViews[i].setTag(null);
    }
    // Stores this binding on the root view so it can be looked up from the view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the mask rather than OR-ing into it: the full-rebind bit alone satisfies both
        // checks in executeBindings (0x7 and 0x6), so every view is written.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Unknown ids return false, so the caller can tell that the variable does not belong to this
    // layout.
    if (BR.itemData == variableId) {
      setItemData((ReviewItemData) variable);
    } else if (BR.info == variableId) {
      setInfo((MessageInfo) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setItemData(@Nullable ReviewItemData ItemData) {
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
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // The mask is cleared before the views are written, so a setter that runs during the update
      // sets its bit again and gets another pass.
      mDirtyFlags = 0;
    }
    MessageInfo info = mInfo;
    // The mask 0x7 covers itemData, info and full rebind. For example, setItemData alone yields
    // 0x1, so only the image is reloaded and the texts and badge are left as they were.
    if ((dirtyFlags & 0x7L) != 0) {
      ImageBinding.loadImage((SimpleDraweeView) mboundViews[1], info != null ? info.getImageUrl() : null,
          mItemData != null ? mItemData.getImageOptions() : null);
    }
    // The mask 0x6 covers info and full rebind only, so a change to itemData alone skips this
    // block.
    if ((dirtyFlags & 0x6L) != 0) {
      String badgeNum = info != null ? info.getBadgeNum() : null;
      TextViewBindingAdapter.setText(this.textView, info != null ? info.getCreateTime() : null);
      TextViewBindingAdapter.setText((TextView) mboundViews[3], info != null ? info.getSender() : null);
      TextViewBindingAdapter.setText((TextView) mboundViews[4], info != null ? info.getRemindType() : null);
      // Only null or empty is tested. A badgeNum of "" hides the badge, while "0" or "3" shows it.
      mboundViews[5].setVisibility(badgeNum == null || badgeNum.isEmpty() ? View.GONE : View.VISIBLE);
    }
  }
}
