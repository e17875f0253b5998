/*
 * Abstract data-binding type for the system message fragment layout, exposing that layout's
 * pull-to-refresh recycler view as a final field. YuanxiSysMsgFragmentBindingImpl extends it and
 * fills the field from the mapped views. The static inflate and bind overloads without a component
 * argument forward to the overloads that take one, passing DataBindingUtil's default component.
 * Every path ends in inflateInternal or the base bind, always keyed by the same layout resource.
 */
package com.lordaren.msgcenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravan.mod.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.lordaren.msgcenter.R;

public abstract class YuanxiSysMsgFragmentBinding extends ViewDataBinding {
  @NonNull
  public final PullToRefreshRecyclerView refreshRecyclerView;

  /**
   * Takes the already-located recycler view from the subclass, so the field is set once and never
   * changes for this binding.
   */
  public YuanxiSysMsgFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PullToRefreshRecyclerView refreshRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshRecyclerView = refreshRecyclerView;
  }

  @NonNull
  public static YuanxiSysMsgFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YuanxiSysMsgFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YuanxiSysMsgFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding type to build; root and attachToRoot
    // behave as in LayoutInflater.inflate.
    return ViewDataBinding.<YuanxiSysMsgFragmentBinding>inflateInternal(inflater, R.layout.yuanxi_sys_msg_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static YuanxiSysMsgFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated view stays detached until the caller
    // adds it somewhere.
    return ViewDataBinding.<YuanxiSysMsgFragmentBinding>inflateInternal(inflater, R.layout.yuanxi_sys_msg_fragment, null, false, component);
  }

  public static YuanxiSysMsgFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YuanxiSysMsgFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from yuanxi_sys_msg_fragment.
    return (YuanxiSysMsgFragmentBinding)bind(component, view, R.layout.yuanxi_sys_msg_fragment);
  }
}
