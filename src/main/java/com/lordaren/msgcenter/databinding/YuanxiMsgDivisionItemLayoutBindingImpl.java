/*
 * Fills the division item layout from one TextInfo, taking the root RelativeLayout and the text
 * view from the views the library maps. setInfo and invalidateAll set bits in mDirtyFlags and ask
 * for a rebind. executeBindings takes and clears those bits under the object's lock, then copies
 * info.getText() into the text view only when a bit in 0x3 was set.
 */
package com.lordaren.msgcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brirotra.lite.BR;

import model.TextInfo;

public class YuanxiMsgDivisionItemLayoutBindingImpl extends YuanxiMsgDivisionItemLayoutBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final RelativeLayout mboundView0;

  /**
   * Bit 0x1 marks a changed info and 0x2 a full refresh; the constructor's invalidateAll call
   * replaces this starting value with 0x2.
   */
  public long mDirtyFlags = -1L;

  public YuanxiMsgDivisionItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Maps two views from the inflated root: slot 0 is the root RelativeLayout and slot 1 is the
    // text view handed to the superclass.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public YuanxiMsgDivisionItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Tags are cleared after mapping so the views no longer carry the layout name string, and
    // setRootTag then records this binding on the root.
    this.mboundView0.setTag(null);
    this.textView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    if (BR.info == variableId) {
      setInfo((TextInfo) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setInfo(@Nullable TextInfo Info) {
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
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String infoText = null;
    TextInfo info = mInfo;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null info leaves infoText null, so the text view is still set, to null text, instead
        // of being skipped.
        if (info != null) {
          // read info.getText()
          infoText = info.getText();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, infoText);
    }
  }
}
