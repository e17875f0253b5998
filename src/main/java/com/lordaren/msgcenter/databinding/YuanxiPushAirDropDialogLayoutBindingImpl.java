/*
 * Binding for a layout that has no variables. The constructor maps only the root, clears its tag
 * and registers the binding on the root. invalidateAll and executeBindings do nothing, and the
 * other three methods return false.
 */
package com.lordaren.msgcenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of yuanxi_push_air_drop_dialog_layout: a layout with no variables (only its root is mapped). */
public class YuanxiPushAirDropDialogLayoutBindingImpl extends ViewDataBinding {
  public YuanxiPushAirDropDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Zero observed local fields, so no field change ever reaches this binding.
    super(bindingComponent, root, 0);
    ((View) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]).setTag(null);
    // Registers this binding on the root view.
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Rejects every variable id, since the layout declares none.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
