/*
 * Declares the binding type for a message list item: one text view plus two bindable variables, an
 * ItemData and a MessageInfo, whose setters are left to YuanxiMsgItemLayoutBindingImpl. The
 * inflate overloads all end in ViewDataBinding.inflateInternal with
 * R.layout.yuanxi_msg_item_layout. bind goes through the library's bind call for that layout id.
 */
package com.lordaren.msgcenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordaren.msgcenter.R;

import pc.ItemData;

import model.MessageInfo;

public abstract class YuanxiMsgItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  /**
   * Both fields hold what the subclass setters last received, and the getters below return them
   * directly, even before a binding pass.
   */
  @Bindable
  public ItemData mItemData;

  @Bindable
  public MessageInfo mInfo;

  public YuanxiMsgItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setItemData(@Nullable ItemData itemData);

  @Nullable
  public ItemData getItemData() {
    return mItemData;
  }

  public abstract void setInfo(@Nullable MessageInfo info);

  @Nullable
  public MessageInfo getInfo() {
    return mInfo;
  }

  @NonNull
  public static YuanxiMsgItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YuanxiMsgItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component from DataBindingUtil. The parent supplies layout parameters and,
    // when attachToRoot is true, also receives the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YuanxiMsgItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YuanxiMsgItemLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_msg_item_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YuanxiMsgItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YuanxiMsgItemLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_msg_item_layout, null, false, component);
  }

  public static YuanxiMsgItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YuanxiMsgItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds only YuanxiMsgItemLayoutBindingImpl for this layout
    // id and throws on a mismatched tag.
    return (YuanxiMsgItemLayoutBinding)bind(component, view, R.layout.yuanxi_msg_item_layout);
  }
}
