/*
 * Abstract binding type for the push check dialog. It holds two variables: the info that supplies
 * the texts and the Dialog that the confirm click closes. It also exposes the avatar RecyclerView,
 * and inflate builds the subclass through the default component.
 */
package com.lordaren.msgcenter.databinding;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lordaren.msgcenter.R;

import push.check.dialog.PushCheckDialogInfo;

/** Binding of yuanxi_push_check_dialog_layout: the dialog's texts, its avatar row and its close button. */
public abstract class YuanxiPushCheckDialogLayoutBinding extends ViewDataBinding {
  /**
   * No binding expression writes this list. It is exposed as a field so the owner can give it an
   * adapter and decorations directly.
   */
  @NonNull
  public final RecyclerView avatarList;

  /**
   * Source of the title, message and confirm texts.
   */
  @Bindable
  public PushCheckDialogInfo mInfo;

  /**
   * The dialog the confirm view dismisses when clicked. While it is null, the subclass removes the
   * click listener.
   */
  @Bindable
  public Dialog mDialog;

  public YuanxiPushCheckDialogLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView avatarList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarList = avatarList;
  }

  public abstract void setInfo(@Nullable PushCheckDialogInfo info);

  public abstract void setDialog(@Nullable Dialog dialog);

  @NonNull
  public static YuanxiPushCheckDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout and returns its binding, built with the default DataBindingComponent.
    return ViewDataBinding.<YuanxiPushCheckDialogLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_push_check_dialog_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
