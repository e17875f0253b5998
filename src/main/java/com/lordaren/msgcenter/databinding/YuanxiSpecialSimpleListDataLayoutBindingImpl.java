/*
 * Keeps the tip view's load type in step with the data model's state field. setDataModel marks the
 * model dirty. executeBindings then fetches the state field, registers it as observed local field
 * 0 and passes its value to the tip view. After that, each change to the field reaches
 * onFieldChange, which sets bit 0x1 so the tip view is updated on the next pass.
 */
package com.lordaren.msgcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lordaren.msgcenter.R;
import com.norravan.mod.widget.KwTipView;

import loadstate.ListPagingViewModel;
import loadstate.MsgLoadTypeBinding;

/**
 * Dirty bits: 0x1 the observed state field changed, 0x2 dataModel, 0x4 full rebind. Views: root [0],
 * tipView [1] (msgLoadType = dataModel.stateField), extraContainer [2] (by id).
 */
public class YuanxiSpecialSimpleListDataLayoutBindingImpl extends YuanxiSpecialSimpleListDataLayoutBinding {
  /**
   * Views found by id rather than by binding tag, each with its slot in the bindings array.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // extra_container goes in slot 2, after the root (0) and the tip view (1).
    sViewsWithIds.put(R.id.extra_container, 2);
  }

  @NonNull
  public final FrameLayout mboundView0;

  public long mDirtyFlags = -1L;

  public YuanxiSpecialSimpleListDataLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: the root, the tip view and the extra container.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  public YuanxiSpecialSimpleListDataLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observed local field, reserved for the state field. Slot 2 goes to extraContainer and
    // slot 1 to tipView.
    super(bindingComponent, root, 1, (FrameLayout) bindings[2], (KwTipView) bindings[1]);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Only the tagged views have their tags cleared. The extra container was found by id and keeps
    // its own tag.
    this.tipView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The full-rebind bit alone passes the 0x7 check in executeBindings.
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
    // Always returns false, so the data model can be set only through setDataModel and not by
    // variable id.
    return false;
  }

  @Override
  public void setDataModel(@Nullable ListPagingViewModel DataModel) {
    this.mDataModel = DataModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the state field registered in executeBindings. Returning true tells the
    // base class the change matters, so a rebind follows.
    if (localFieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ListPagingViewModel dataModel = mDataModel;
    // Any bit (field change, new model or full rebind) reruns the whole block, because the field
    // must be fetched again from the current model.
    if ((dirtyFlags & 0x7L) != 0) {
      ObservableField<Integer> stateField = dataModel != null ? dataModel.getStateField() : null;
      // Points slot 0 at the current state field. The field of a replaced model stops being
      // observed, and a null field leaves nothing observed.
      updateRegistration(0, stateField);
      Integer state = stateField != null ? stateField.get() : null;
      // safeUnbox turns a null state into 0. For example, with no data model the tip view receives
      // 0.
      MsgLoadTypeBinding.bindMsgLoadType(this.tipView, ViewDataBinding.safeUnbox(state));
    }
  }
}
