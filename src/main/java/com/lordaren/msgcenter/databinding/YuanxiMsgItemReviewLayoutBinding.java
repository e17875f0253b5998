/*
 * Declares the binding type for the review variant of a message item: one text view plus two
 * bindable variables, a ReviewItemData and a MessageInfo, with the setters left to
 * YuanxiMsgItemReviewLayoutBindingImpl. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.yuanxi_msg_item_review_layout. bind routes through
 * the library's bind call, where the mapper accepts only the tag
 * "layout/yuanxi_msg_item_review_layout_0" for that layout id.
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

import pc.ReviewItemData;

import model.MessageInfo;

public abstract class YuanxiMsgItemReviewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  /**
   * Typed as ReviewItemData, not the ItemData of the plain item binding; the getter returns
   * whatever the last setItemData stored, or null.
   */
  @Bindable
  public ReviewItemData mItemData;

  @Bindable
  public MessageInfo mInfo;

  public YuanxiMsgItemReviewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setItemData(@Nullable ReviewItemData itemData);

  @Nullable
  public ReviewItemData getItemData() {
    return mItemData;
  }

  public abstract void setInfo(@Nullable MessageInfo info);

  @Nullable
  public MessageInfo getInfo() {
    return mInfo;
  }

  @NonNull
  public static YuanxiMsgItemReviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the two-argument overload, which inflates with no
    // parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YuanxiMsgItemReviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YuanxiMsgItemReviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YuanxiMsgItemReviewLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_msg_item_review_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YuanxiMsgItemReviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YuanxiMsgItemReviewLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_msg_item_review_layout, null, false, component);
  }

  public static YuanxiMsgItemReviewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YuanxiMsgItemReviewLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // For this layout id, a view carrying any other tag makes the mapper throw
    // IllegalArgumentException instead of returning a binding, so the cast never receives a
    // foreign type.
    return (YuanxiMsgItemReviewLayoutBinding)bind(component, view, R.layout.yuanxi_msg_item_review_layout);
  }
}
