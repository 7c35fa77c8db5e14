/*
 * Typed handle for the layout that adds or edits one call route. Its public final fields hold six
 * views. Its protected @Bindable fields hold the two error texts, the two text watchers, the
 * presenter and the CallRoute being shown. The setters are abstract, so a concrete subclass
 * decides how a new value reaches the views, while the getters here only return the stored field.
 * Callers start with the static inflate or bind methods, which build or attach
 * R.layout.add_call_route_dialog_layout through ViewDataBinding and cast the result to this type.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.CallRoute;
import com.dalvidex.droidvoicemail.ui.greetings.assistant.AddCallRouteDialog;
import com.dalvidex.droidvoicemail.widget.MyFloatingButton;

public abstract class AddCallRouteDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MyFloatingButton btnAddNewGreeting;

  @NonNull
  public final Button button;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView23;

  /**
   * These fields are written only through the abstract setters, so the subclass can record that
   * the views are stale; the getters below read them directly and see a new value as soon as a
   * setter stores it.
   */
  @Bindable
  protected String mInputPhoneNumberError;

  @Bindable
  protected TextWatcher mEditTextPhoneNumberListener;

  @Bindable
  protected TextWatcher mEditTextNameListener;

  @Bindable
  protected AddCallRouteDialog.Presenter mPresenter;

  @Bindable
  protected String mInputNameError;

  @Bindable
  protected CallRoute mCallRoute;

  /**
   * The views arrive already located by the subclass and are stored as given; _localFieldCount is
   * passed on to ViewDataBinding unchanged.
   */
  protected AddCallRouteDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyFloatingButton btnAddNewGreeting, Button button, TextInputLayout textInputLayout,
      TextInputLayout textInputLayout2, TextView textView14, TextView textView23) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddNewGreeting = btnAddNewGreeting;
    this.button = button;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.textView14 = textView14;
    this.textView23 = textView23;
  }

  public abstract void setInputPhoneNumberError(@Nullable String inputPhoneNumberError);

  @Nullable
  public String getInputPhoneNumberError() {
    return mInputPhoneNumberError;
  }

  public abstract void setEditTextPhoneNumberListener(@Nullable TextWatcher editTextPhoneNumberListener);

  @Nullable
  public TextWatcher getEditTextPhoneNumberListener() {
    return mEditTextPhoneNumberListener;
  }

  public abstract void setEditTextNameListener(@Nullable TextWatcher editTextNameListener);

  @Nullable
  public TextWatcher getEditTextNameListener() {
    return mEditTextNameListener;
  }

  public abstract void setPresenter(@Nullable AddCallRouteDialog.Presenter presenter);

  @Nullable
  public AddCallRouteDialog.Presenter getPresenter() {
    return mPresenter;
  }

  public abstract void setInputNameError(@Nullable String inputNameError);

  @Nullable
  public String getInputNameError() {
    return mInputNameError;
  }

  public abstract void setCallRoute(@Nullable CallRoute callRoute);

  @Nullable
  public CallRoute getCallRoute() {
    return mCallRoute;
  }

  /**
   * Uses the default binding component. Following LayoutInflater's rules, passing attachToRoot
   * false builds the tree without adding it to root, and the caller places the view.
   */
  @NonNull
  public static AddCallRouteDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddCallRouteDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddCallRouteDialogLayoutBinding>inflateInternal(inflater, R.layout.add_call_route_dialog_layout, root, attachToRoot, component);
  }

  /**
   * Builds the layout with no parent, the same as calling the four-argument form with a null root
   * and attachToRoot false.
   */
  @NonNull
  public static AddCallRouteDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddCallRouteDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AddCallRouteDialogLayoutBinding>inflateInternal(inflater, R.layout.add_call_route_dialog_layout, null, false, component);
  }

  /**
   * Attaches to a view tree already inflated from this layout; the two-argument form casts
   * whatever ViewDataBinding.bind returns to this type.
   */
  public static AddCallRouteDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddCallRouteDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (AddCallRouteDialogLayoutBinding)bind(component, view, R.layout.add_call_route_dialog_layout);
  }
}
