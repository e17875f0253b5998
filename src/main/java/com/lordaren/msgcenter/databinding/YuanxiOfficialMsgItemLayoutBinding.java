/*
 * Abstract binding type for the official message item layout. It holds the info variable and
 * offers inflate and bind factories that use the default DataBindingComponent; the subclass writes
 * the views.
 */
package com.lordaren.msgcenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordaren.msgcenter.R;

import model.MessageInfo;

/** Binding of yuanxi_official_msg_item_layout: one official message (title, text, time). */
public abstract class YuanxiOfficialMsgItemLayoutBinding extends ViewDataBinding {
  /**
   * Backing field for getInfo. It is assigned by the subclass's setInfo, which also marks it
   * dirty.
   */
  @Bindable
  public MessageInfo mInfo;

  public YuanxiOfficialMsgItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setInfo(@Nullable MessageInfo info);

  @Nullable
  public MessageInfo getInfo() {
    return mInfo;
  }

  @NonNull
  public static YuanxiOfficialMsgItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout and builds its binding through the data-binding mapper, passing the
    // default component.
    return ViewDataBinding.<YuanxiOfficialMsgItemLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_official_msg_item_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static YuanxiOfficialMsgItemLayoutBinding bind(@NonNull View view) {
    // For a view that was already inflated from this layout. The cast assumes the mapper returns
    // this layout's binding type.
    return (YuanxiOfficialMsgItemLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.yuanxi_official_msg_item_layout);
  }
}
