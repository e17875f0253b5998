/*
 * Concrete binding for the system message fragment layout: the root FrameLayout plus one view
 * mapped by id. The layout has no variables or observed fields, so setVariable, onFieldChange and
 * executeBindings change nothing beyond the dirty flags. invalidateAll marks a pending binding and
 * requests a rebind; executeBindings clears the flag again.
 */
package com.lordaren.msgcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordaren.msgcenter.R;

public class YuanxiSysMsgFragmentBindingImpl extends YuanxiSysMsgFragmentBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps R.id.refresh_rv to slot 1 of the bindings array, which the second constructor casts to
    // the recycler view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.refresh_rv, 1);
  }

  @NonNull
  public final android.widget.FrameLayout mboundView0;

  /**
   * Starts at -1, so hasPendingBindings reports true even before invalidateAll runs.
   */
  public long mDirtyFlags = -1L;

  public YuanxiSysMsgFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots: slot 0 holds the root FrameLayout and slot 1 the view registered in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public YuanxiSysMsgFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.norravan.mod.widget.pulltorefresh.PullToRefreshRecyclerView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the root view's tag so it holds no layout marker once binding is set up.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag used; the lock keeps this write consistent with reads in
        // hasPendingBindings and executeBindings.
        mDirtyFlags = 0x1L;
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
    // Returns true for any id and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // With nothing to bind, executing only resets the flags, so hasPendingBindings then
        // returns false.
        mDirtyFlags = 0;
    }
  }
}
