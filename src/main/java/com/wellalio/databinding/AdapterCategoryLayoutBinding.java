/*
 * Gives typed access to the views of the adapter_category_layout resource. The constructor stores
 * five views that a concrete subclass hands to it. The static inflate and bind overloads create a
 * binding or attach one through DataBindingUtil. Each shorter overload fills in DataBindingUtil's
 * default component and delegates to the overload that takes a component explicitly, so the layout
 * id is fixed in only three places.
 */
package com.wellalio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;

public abstract class AdapterCategoryLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView catIdTV;

  @NonNull
  public final TextView catTitleTV;

  @NonNull
  public final TextView labelTV;

  @NonNull
  public final LinearLayout titleLL;

  @NonNull
  public final TextView titleLabelTV;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The view fields are final, so each
   * reference stays fixed for the life of the binding.
   */
  protected AdapterCategoryLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView catIdTV, TextView catTitleTV, TextView labelTV,
      LinearLayout titleLL, TextView titleLabelTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.catIdTV = catIdTV;
    this.catTitleTV = catTitleTV;
    this.labelTV = labelTV;
    this.titleLL = titleLL;
    this.titleLabelTV = titleLabelTV;
  }

  @NonNull
  public static AdapterCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the default component here means both inflate paths end in the same call, differing
    // only in where the component comes from.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When root is given and attachToRoot is false, LayoutInflater uses root only to build layout
    // parameters for the inflated view and does not add the view to it.
    return (AdapterCategoryLayoutBinding)DataBindingUtil.<AdapterCategoryLayoutBinding>inflate(inflater, R.layout.adapter_category_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AdapterCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false creates the view tree detached and without layout
    // parameters from any parent.
    return (AdapterCategoryLayoutBinding)DataBindingUtil.<AdapterCategoryLayoutBinding>inflate(inflater, R.layout.adapter_category_layout, null, false, bindingComponent);
  }

  public static AdapterCategoryLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AdapterCategoryLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view that was already inflated from adapter_category_layout instead of inflating a
    // new tree.
    return (AdapterCategoryLayoutBinding)bind(bindingComponent, view, R.layout.adapter_category_layout);
  }
}
