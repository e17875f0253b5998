/*
 * Declares the typed binding for the upgrade dialog layout: six view references fixed in the
 * constructor, two bindable variables, and static factories that either inflate the layout or bind
 * a view that already exists. Each factory hands the layout id to the data binding runtime, which
 * returns the concrete binding that implements setViewModel and setDialogInfo. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() and otherwise behave
 * like the deprecated ones.
 */
package com.lordaren.upgrade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordaren.upgrade.R;

import upgrade.UpgradeInfo;
import model.UpgradeViewModel;

public abstract class UpgradeDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final View lineH;

  @NonNull
  public final View lineV;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  /**
   * Read back by getViewModel. Only the subclass setter writes it, and that setter also marks the
   * view model dirty so the next rebind rereads every field.
   */
  @Bindable
  public UpgradeViewModel mViewModel;

  /**
   * Read back by getDialogInfo and written only through the subclass setter.
   */
  @Bindable
  public UpgradeInfo mDialogInfo;

  /**
   * _localFieldCount is the number of observable slots the runtime tracks for this binding. The
   * subclass passes 6, one slot for each view model field it watches.
   */
  public UpgradeDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelButton, TextView confirmButton, View lineH, View lineV, TextView messageText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.lineH = lineH;
    this.lineV = lineV;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  public abstract void setViewModel(@Nullable UpgradeViewModel viewModel);

  @Nullable
  public UpgradeViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setDialogInfo(@Nullable UpgradeInfo dialogInfo);

  @Nullable
  public UpgradeInfo getDialogInfo() {
    return mDialogInfo;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the caller adds the
   * returned binding's root view itself.
   */
  @NonNull
  public static UpgradeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UpgradeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UpgradeDialogLayoutBinding>inflateInternal(inflater, R.layout.upgrade_dialog_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and never attaches, so the root view gets no layout parameters from a
   * parent.
   */
  @NonNull
  public static UpgradeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UpgradeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UpgradeDialogLayoutBinding>inflateInternal(inflater, R.layout.upgrade_dialog_layout, null, false, component);
  }

  /**
   * Expects a view inflated from upgrade_dialog_layout, because the overload below casts the
   * runtime's result to this type.
   */
  public static UpgradeDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UpgradeDialogLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (UpgradeDialogLayoutBinding)bind(component, view, R.layout.upgrade_dialog_layout);
  }
}
