/*
 * Abstract binding for the app_itme_guide layout. It holds the layout's tip text, background
 * image, icon image and mask view along with the bound ItemInfo, and offers static inflate and
 * bind entry points. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.app_itme_guide, and the overloads that take no component pass
 * DataBindingUtil.getDefaultComponent(). Subclasses must implement setItemInfo and store the value
 * in mItemInfo, because getItemInfo returns that field.
 */
package com.brirotra.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brirotra.lite.R;

import guide.ItemInfo;

public abstract class AppItmeGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final View maskShadowBg;

  @Bindable
  public ItemInfo mItemInfo;

  @NonNull
  public final TextView tipText;

  /**
   * The view arguments arrive already located in the inflated layout, and _localFieldCount is
   * passed to ViewDataBinding unchanged.
   */
  public AppItmeGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tipText, ImageView bgImage, ImageView iconImage, View maskShadowBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tipText = tipText;
    this.bgImage = bgImage;
    this.iconImage = iconImage;
    this.maskShadowBg = maskShadowBg;
  }

  @NonNull
  public static AppItmeGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AppItmeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppItmeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AppItmeGuideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.app_itme_guide, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AppItmeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false for attach mean the returned root is not added to any view group.
    return (AppItmeGuideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.app_itme_guide, null, false, component);
  }

  public static AppItmeGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppItmeGuideBinding bind(@NonNull View view, @Nullable Object component) {
    return (AppItmeGuideBinding)bind(component, view, R.layout.app_itme_guide);
  }

  @Nullable
  public ItemInfo getItemInfo() {
    return mItemInfo;
  }

  public abstract void setItemInfo(@Nullable ItemInfo itemInfo);
}
