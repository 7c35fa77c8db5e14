/*
 * Declares the public view fields of the personal greeting management screen and two bindable
 * inputs. One is a Boolean saying whether a virtual assistant is enabled; the other is a Presenter
 * from MyPersonalGreetingManagementFragment that receives clicks. A subclass constructor passes in
 * the mapped views, which are stored once, and implements the two abstract setters so that a
 * change marks the binding dirty. Static inflate and bind factories tie an instance to
 * R.layout.my_personal_greeting_management_fragment, and overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.ui.greetings.personal.MyPersonalGreetingManagementFragment;
import com.dalvidex.droidvoicemail.widget.MyFloatingButton;

public abstract class MyPersonalGreetingManagementFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MyFloatingButton btnAddNewGreeting;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ConstraintLayout layoutGreetingSwitching;

  @NonNull
  public final RecyclerView lvPersonalGreetings;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView tvPersonalGreetingTitle;

  /**
   * This is a boxed Boolean, so it can be null; the subclass treats null as false when it decides
   * the image button's visibility.
   */
  @Bindable
  protected Boolean mIsVirtualAssistantEnabled;

  /**
   * Target of the click callbacks; while it is null, the subclass ignores clicks.
   */
  @Bindable
  protected MyPersonalGreetingManagementFragment.Presenter mPresenter;

  protected MyPersonalGreetingManagementFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MyFloatingButton btnAddNewGreeting, ImageButton imageButton,
      ImageView imageView4, ConstraintLayout layoutGreetingSwitching,
      RecyclerView lvPersonalGreetings, TextView textView12, TextView tvPersonalGreetingTitle) {
    // The fields are final and set only here, from the views the subclass cast out of its bindings
    // array.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddNewGreeting = btnAddNewGreeting;
    this.imageButton = imageButton;
    this.imageView4 = imageView4;
    this.layoutGreetingSwitching = layoutGreetingSwitching;
    this.lvPersonalGreetings = lvPersonalGreetings;
    this.textView12 = textView12;
    this.tvPersonalGreetingTitle = tvPersonalGreetingTitle;
  }

  public abstract void setIsVirtualAssistantEnabled(@Nullable Boolean IsVirtualAssistantEnabled);

  public abstract void setPresenter(@Nullable MyPersonalGreetingManagementFragment.Presenter Presenter);

  @Nullable
  public MyPersonalGreetingManagementFragment.Presenter getPresenter() {
    return mPresenter;
  }

  @Nullable
  public Boolean getIsVirtualAssistantEnabled() {
    return mIsVirtualAssistantEnabled;
  }

  @NonNull
  public static MyPersonalGreetingManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyPersonalGreetingManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the screen layout, attaching it to root only when attachToRoot is true.
    return ViewDataBinding.<MyPersonalGreetingManagementFragmentBinding>inflateInternal(inflater, R.layout.my_personal_greeting_management_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MyPersonalGreetingManagementFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyPersonalGreetingManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<MyPersonalGreetingManagementFragmentBinding>inflateInternal(inflater, R.layout.my_personal_greeting_management_fragment, null, false, component);
  }

  public static MyPersonalGreetingManagementFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyPersonalGreetingManagementFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view of this layout and casts the result to this type.
    return (MyPersonalGreetingManagementFragmentBinding)bind(component, view, R.layout.my_personal_greeting_management_fragment);
  }
}
