/*
 * Holds typed references to the thirteen views of the phone-plan selection layout plus a
 * SelectingPhonePlanViewModel variable, for use through Android data binding. Each static inflate
 * and bind overload resolves to ViewDataBinding.inflateInternal or bind with
 * R.layout.selecting_phone_plan_fragment, which return the concrete subclass cast to this type.
 * setViewModel is abstract, so the subclass decides how the model is stored and bound, and
 * getViewModel reads the protected field it writes.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.ui.onBoarding.SelectingPhonePlanViewModel;
import com.dalvidex.droidvoicemail.widget.MyRadioButton;

public abstract class SelectingPhonePlanFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ScrollView contentLayout;

  @NonNull
  public final TextInputLayout ddlCarrierSelection;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final RelativeLayout progressBarLoadingLayout;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final MyRadioButton rdBusinessSelection;

  @NonNull
  public final MyRadioButton rdContractSelection;

  @NonNull
  public final MyRadioButton rdPrepaidSelection;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView textView35;

  /**
   * Null until a subclass assigns it; getViewModel returns this field as it stands.
   */
  @Bindable
  protected SelectingPhonePlanViewModel mViewModel;

  protected SelectingPhonePlanFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonSubmit, CardView cardView, ScrollView contentLayout,
      TextInputLayout ddlCarrierSelection, ImageView imageView15,
      RelativeLayout progressBarLoadingLayout, ProgressBar progressLoader,
      MyRadioButton rdBusinessSelection, MyRadioButton rdContractSelection,
      MyRadioButton rdPrepaidSelection, TextView textView28, TextView textView33,
      TextView textView35) {
    // _localFieldCount is passed to the base class as the number of observable fields the subclass
    // tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSubmit = buttonSubmit;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.ddlCarrierSelection = ddlCarrierSelection;
    this.imageView15 = imageView15;
    this.progressBarLoadingLayout = progressBarLoadingLayout;
    this.progressLoader = progressLoader;
    this.rdBusinessSelection = rdBusinessSelection;
    this.rdContractSelection = rdContractSelection;
    this.rdPrepaidSelection = rdPrepaidSelection;
    this.textView28 = textView28;
    this.textView33 = textView33;
    this.textView35 = textView35;
  }

  public abstract void setViewModel(@Nullable SelectingPhonePlanViewModel viewModel);

  @Nullable
  public SelectingPhonePlanViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SelectingPhonePlanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the DataBindingComponent set through DataBindingUtil, which is null unless the app has
    // installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectingPhonePlanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<SelectingPhonePlanFragmentBinding>inflateInternal(inflater, R.layout.selecting_phone_plan_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SelectingPhonePlanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root layout_ attributes are not resolved against
    // any container and the view is left unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectingPhonePlanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectingPhonePlanFragmentBinding>inflateInternal(inflater, R.layout.selecting_phone_plan_fragment, null, false, component);
  }

  public static SelectingPhonePlanFragmentBinding bind(@NonNull View view) {
    // For a view that is already inflated, such as one produced by a fragment or adapter, instead
    // of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectingPhonePlanFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout; a view from another layout would
    // not yield this binding type.
    return (SelectingPhonePlanFragmentBinding)bind(component, view, R.layout.selecting_phone_plan_fragment);
  }
}
