/*
 * Declares the binding type for the division item layout: one text view plus one bindable TextInfo
 * variable, whose setter is left to YuanxiMsgDivisionItemLayoutBindingImpl. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with R.layout.yuanxi_msg_division_item_layout. bind goes
 * through the library's bind call, which picks the binding class from that layout id.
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

import model.TextInfo;

public abstract class YuanxiMsgDivisionItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  /**
   * Holds the last value the subclass's setInfo stored, so getInfo reads it back even before any
   * binding pass has run.
   */
  @Bindable
  public TextInfo mInfo;

  public YuanxiMsgDivisionItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setInfo(@Nullable TextInfo info);

  @Nullable
  public TextInfo getInfo() {
    return mInfo;
  }

  @NonNull
  public static YuanxiMsgDivisionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Funnels into the two-argument overload with the default component, which inflates with no
    // parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YuanxiMsgDivisionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YuanxiMsgDivisionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YuanxiMsgDivisionItemLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_msg_division_item_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YuanxiMsgDivisionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YuanxiMsgDivisionItemLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_msg_division_item_layout, null, false, component);
  }

  public static YuanxiMsgDivisionItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YuanxiMsgDivisionItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the mapper's getDataBinder builds only
    // YuanxiMsgDivisionItemLayoutBindingImpl for this layout id and throws when the view's tag
    // names a different layout.
    return (YuanxiMsgDivisionItemLayoutBinding)bind(component, view, R.layout.yuanxi_msg_division_item_layout);
  }
}
