/*
 * Declares the public view fields and the bindable callerName for the missed call list item
 * layout, plus static factories that inflate or bind that layout. A subclass constructor passes in
 * the row views, which are stored once in final fields. setCallerName is abstract, so the subclass
 * can mark the value dirty and rebind. Factories without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;

public abstract class MissedCallListItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout groupMissedCallView;

  @NonNull
  public final ImageView imageViewUnreadIndicator;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvCallTime;

  @NonNull
  public final TextView tvCallerName;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMissedCall;

  /**
   * Holds the last value given to setCallerName; getCallerName returns it unchanged, null
   * included.
   */
  @Bindable
  protected String mCallerName;

  protected MissedCallListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout groupMissedCallView, ImageView imageViewUnreadIndicator, ImageView ivIcon,
      TextView tvCallTime, TextView tvCallerName, TextView tvDuration, TextView tvMissedCall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupMissedCallView = groupMissedCallView;
    this.imageViewUnreadIndicator = imageViewUnreadIndicator;
    this.ivIcon = ivIcon;
    this.tvCallTime = tvCallTime;
    this.tvCallerName = tvCallerName;
    this.tvDuration = tvDuration;
    this.tvMissedCall = tvMissedCall;
  }

  public abstract void setCallerName(@Nullable String CallerName);

  @Nullable
  public String getCallerName() {
    return mCallerName;
  }

  @NonNull
  public static MissedCallListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissedCallListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.missed_call_list_item, attaching it to root only when attachToRoot is
    // true, and returns the binding mapped to that layout.
    return ViewDataBinding.<MissedCallListItemBinding>inflateInternal(inflater, R.layout.missed_call_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static MissedCallListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MissedCallListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so no parent layout params are applied and the row is not
    // attached; the caller must add it to a view hierarchy.
    return ViewDataBinding.<MissedCallListItemBinding>inflateInternal(inflater, R.layout.missed_call_list_item, null, false, component);
  }

  public static MissedCallListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MissedCallListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view of this layout, using the layout id, and casts the result to
    // this type.
    return (MissedCallListItemBinding)bind(component, view, R.layout.missed_call_list_item);
  }
}
