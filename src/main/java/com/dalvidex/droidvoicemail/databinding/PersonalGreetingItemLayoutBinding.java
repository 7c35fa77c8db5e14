/*
 * Declares the views and bindable inputs of one personal greeting row: two image buttons, two text
 * views, two click listeners and a Greeting. The constructor receives the views from a subclass
 * and stores them in final fields. The three setters are abstract, and the getters return the
 * stored values unchanged, null included. Static inflate and bind factories tie an instance to
 * R.layout.personal_greeting_item_layout, and overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.Greeting;

public abstract class PersonalGreetingItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final ImageButton imageButton2;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView6;

  /**
   * A separate field from mClickPlayControlListener; each is set and read on its own, and either
   * may be null.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  @Bindable
  protected View.OnClickListener mClickPlayControlListener;

  /**
   * The last Greeting stored by the subclass setter, which may be null; getGreeting returns
   * whatever this field holds.
   */
  @Bindable
  protected Greeting mGreeting;

  protected PersonalGreetingItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton buttonPlay, ImageButton imageButton2, TextView textView11,
      TextView textView6) {
    // Passes the binding component, root and local field count to ViewDataBinding before the view
    // fields are assigned; the fields are final and cannot change afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPlay = buttonPlay;
    this.imageButton2 = imageButton2;
    this.textView11 = textView11;
    this.textView6 = textView6;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener ClickListener);

  public abstract void setClickPlayControlListener(@Nullable View.OnClickListener ClickPlayControlListener);

  public abstract void setGreeting(@Nullable Greeting Greeting);

  @Nullable
  public Greeting getGreeting() {
    return mGreeting;
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @Nullable
  public View.OnClickListener getClickPlayControlListener() {
    return mClickPlayControlListener;
  }

  @NonNull
  public static PersonalGreetingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PersonalGreetingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the row layout, attaching it to root only when attachToRoot is true, and returns
    // the binding mapped to that layout.
    return ViewDataBinding.<PersonalGreetingItemLayoutBinding>inflateInternal(inflater, R.layout.personal_greeting_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PersonalGreetingItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PersonalGreetingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // hierarchy itself.
    return ViewDataBinding.<PersonalGreetingItemLayoutBinding>inflateInternal(inflater, R.layout.personal_greeting_item_layout, null, false, component);
  }

  public static PersonalGreetingItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PersonalGreetingItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated row view of this layout and casts the result to this type.
    return (PersonalGreetingItemLayoutBinding)bind(component, view, R.layout.personal_greeting_item_layout);
  }
}
