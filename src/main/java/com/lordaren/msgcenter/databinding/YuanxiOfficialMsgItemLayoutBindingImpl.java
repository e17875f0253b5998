/*
 * Writes one official message into three text views: title, content and create time. setInfo
 * stores the message, sets the info bit and requests a rebind. executeBindings then takes and
 * clears the mask and, if any bit is set, rewrites all three texts from the same info.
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

import model.MessageInfo;

/** Dirty bits: 0x1 info, 0x2 full rebind. Views: root [0], title [1], content [2], createTime [3]. */
public class YuanxiOfficialMsgItemLayoutBindingImpl extends YuanxiOfficialMsgItemLayoutBinding {
  @NonNull
  public final View mboundView0;

  @NonNull
  public final TextView mboundView1;

  @NonNull
  public final TextView mboundView2;

  @NonNull
  public final TextView mboundView3;

  /**
   * Every bit is set until the constructor's invalidateAll replaces the mask with the full-rebind
   * bit.
   */
  public long mDirtyFlags = -1L;

  public YuanxiOfficialMsgItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null));
  }

  public YuanxiOfficialMsgItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // There are zero observed local fields. Nothing in this layout is watched for changes, which
    // matches onFieldChange returning false.
    super(bindingComponent, root, 0);
    this.mboundView0 = (View) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    // Registers this binding on the root view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The full-rebind bit alone passes the 0x3 check in executeBindings, so all three texts
        // are rewritten.
        mDirtyFlags = 0x2L;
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
    // info is the only variable in this layout; any other id is rejected with false.
    if (BR.info == variableId) {
      setInfo((MessageInfo) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setInfo(@Nullable MessageInfo Info) {
    this.mInfo = Info;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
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
      // Cleared before the views are touched, so a setInfo that arrives during the update marks
      // the mask dirty again instead of being lost.
      mDirtyFlags = 0;
    }
    MessageInfo info = mInfo;
    // There is only one group of views, so either bit (info changed or full rebind) rewrites all
    // three texts together.
    if ((dirtyFlags & 0x3L) != 0) {
      // A null info yields null for each text, so a cleared item shows no title, content or time.
      TextViewBindingAdapter.setText(this.mboundView1, info != null ? info.getTitle() : null);
      TextViewBindingAdapter.setText(this.mboundView2, info != null ? info.getContent() : null);
      TextViewBindingAdapter.setText(this.mboundView3, info != null ? info.getCreateTime() : null);
    }
  }
}
