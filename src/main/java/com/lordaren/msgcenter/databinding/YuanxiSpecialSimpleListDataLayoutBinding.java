/*
 * Abstract binding type for the special simple list layout. It exposes the extra container and the
 * tip view and holds the data model whose state drives the tip view. inflate and bind produce the
 * subclass through the default DataBindingComponent.
 */
package com.lordaren.msgcenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordaren.msgcenter.R;
import com.norravan.mod.widget.KwTipView;

import loadstate.ListPagingViewModel;

/**
 * Binding of yuanxi_special_simple_list_data_layout: a container for the list and a tip view whose
 * msgLoadType follows the data model's load state.
 */
public abstract class YuanxiSpecialSimpleListDataLayoutBinding extends ViewDataBinding {
  /**
   * Found by id and written by no binding expression. It is public so the owner can add its own
   * views to it.
   */
  @NonNull
  public final FrameLayout extraContainer;

  /**
   * The subclass sets this view's msgLoadType from the data model's state field on every rebind.
   */
  @NonNull
  public final KwTipView tipView;

  /**
   * Its state field is what the subclass observes. It stays null until setDataModel is called.
   */
  @Bindable
  public ListPagingViewModel mDataModel;

  public YuanxiSpecialSimpleListDataLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout extraContainer, KwTipView tipView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extraContainer = extraContainer;
    this.tipView = tipView;
  }

  /**
   * The subclass stores the model, marks it dirty and requests a rebind.
   */
  public abstract void setDataModel(@Nullable ListPagingViewModel dataModel);

  @Nullable
  public ListPagingViewModel getDataModel() {
    return mDataModel;
  }

  @NonNull
  public static YuanxiSpecialSimpleListDataLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout and builds its binding, with the default component.
    return ViewDataBinding.<YuanxiSpecialSimpleListDataLayoutBinding>inflateInternal(inflater, R.layout.yuanxi_special_simple_list_data_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static YuanxiSpecialSimpleListDataLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return (YuanxiSpecialSimpleListDataLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.yuanxi_special_simple_list_data_layout);
  }
}
