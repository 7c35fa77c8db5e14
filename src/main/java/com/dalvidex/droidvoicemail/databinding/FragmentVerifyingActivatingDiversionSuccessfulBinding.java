/*
 * Declares the view handles and bindable values for a layout with a title, a description, a logo,
 * a progress layout and buttonFinish, whose label and click listener are bindable too. Instances
 * come from the static inflate or bind factories. Callers then supply values through the abstract
 * setters, which an implementation applies to the views. The getters return only what was last
 * stored.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;

public abstract class FragmentVerifyingActivatingDiversionSuccessfulBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonFinish;

  @NonNull
  public final ImageView icWorldVoiceMailLogo;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RelativeLayout progressBarLoadingLayout;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Click handler that an implementation attaches to buttonFinish; passing null removes any
   * handler set earlier.
   */
  @Bindable
  protected View.OnClickListener mOnClickCallMySelf;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mDescription;

  @Bindable
  protected String mTestMigrationButtonLabel;

  /**
   * Receives the six views already found in the inflated tree; the base class keeps the binding
   * component and the root.
   */
  protected FragmentVerifyingActivatingDiversionSuccessfulBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Button buttonFinish, ImageView icWorldVoiceMailLogo,
      ConstraintLayout main, RelativeLayout progressBarLoadingLayout, TextView textViewDescription,
      TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonFinish = buttonFinish;
    this.icWorldVoiceMailLogo = icWorldVoiceMailLogo;
    this.main = main;
    this.progressBarLoadingLayout = progressBarLoadingLayout;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }

  /**
   * Abstract so an implementation can store the listener and schedule attaching it in one call.
   */
  public abstract void setOnClickCallMySelf(@Nullable View.OnClickListener onClickCallMySelf);

  @Nullable
  public View.OnClickListener getOnClickCallMySelf() {
    return mOnClickCallMySelf;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setDescription(@Nullable String Description);

  @Nullable
  public String getDescription() {
    return mDescription;
  }

  public abstract void setTestMigrationButtonLabel(@Nullable String TestMigrationButtonLabel);

  @Nullable
  public String getTestMigrationButtonLabel() {
    return mTestMigrationButtonLabel;
  }

  @NonNull
  public static FragmentVerifyingActivatingDiversionSuccessfulBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component; when attachToRoot is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyingActivatingDiversionSuccessfulBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyingActivatingDiversionSuccessfulBinding>inflateInternal(inflater, R.layout.fragment_verifying_activating_diversion_successful, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVerifyingActivatingDiversionSuccessfulBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view has no layout parameters until it is added to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyingActivatingDiversionSuccessfulBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyingActivatingDiversionSuccessfulBinding>inflateInternal(inflater, R.layout.fragment_verifying_activating_diversion_successful, null, false, component);
  }

  @NonNull
  public static FragmentVerifyingActivatingDiversionSuccessfulBinding bind(@NonNull View view) {
    // Binds to a view tree already inflated from the same layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVerifyingActivatingDiversionSuccessfulBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentVerifyingActivatingDiversionSuccessfulBinding)bind(component, view, R.layout.fragment_verifying_activating_diversion_successful);
  }
}
