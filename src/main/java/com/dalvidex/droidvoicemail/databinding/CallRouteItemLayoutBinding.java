/*
 * Typed handle for one call route row. It exposes the icon and the name and number text views, and
 * keeps the row's presenter and CallRoute as @Bindable fields. The setters are abstract and left
 * to a subclass, and the getters return the stored fields. The static inflate and bind methods
 * create or attach R.layout.call_route_item_layout and cast the result to this type.
 */
package com.dalvidex.droidvoicemail.databinding;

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

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.CallRoute;
import com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter;

public abstract class CallRouteItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextView tvCallRouteName;

  @NonNull
  public final TextView tvCallRouteNumber;

  /**
   * Both fields change only through the abstract setters, so the subclass can mark the row for
   * rebinding; the getters return whatever was last stored.
   */
  @Bindable
  protected CallRouteListAdapter.Presenter mPresenter;

  @Bindable
  protected CallRoute mCallRoute;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged, and the three views are stored as given.
   */
  protected CallRouteItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView5, TextView tvCallRouteName, TextView tvCallRouteNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView5 = imageView5;
    this.tvCallRouteName = tvCallRouteName;
    this.tvCallRouteNumber = tvCallRouteNumber;
  }

  public abstract void setPresenter(@Nullable CallRouteListAdapter.Presenter presenter);

  @Nullable
  public CallRouteListAdapter.Presenter getPresenter() {
    return mPresenter;
  }

  public abstract void setCallRoute(@Nullable CallRoute callRoute);

  @Nullable
  public CallRoute getCallRoute() {
    return mCallRoute;
  }

  /**
   * Uses the default binding component; with attachToRoot false the row is built but not added to
   * root.
   */
  @NonNull
  public static CallRouteItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallRouteItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallRouteItemLayoutBinding>inflateInternal(inflater, R.layout.call_route_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CallRouteItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallRouteItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CallRouteItemLayoutBinding>inflateInternal(inflater, R.layout.call_route_item_layout, null, false, component);
  }

  /**
   * For a view already inflated from call_route_item_layout; the two-argument form casts the
   * result of ViewDataBinding.bind to this type.
   */
  public static CallRouteItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallRouteItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (CallRouteItemLayoutBinding)bind(component, view, R.layout.call_route_item_layout);
  }
}
