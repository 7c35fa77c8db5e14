/*
 * Declares the view handles and bindable values for a layout with a title, a description, a logo
 * and buttonFinish, along with a bindable button label and click listener. Callers create an
 * instance through the static inflate or bind factories. They then supply values through the
 * abstract setters, which an implementation turns into view updates. The getters return only the
 * values last stored.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;

public abstract class FragmentVerifyingMigratingDiversionDoneScreenBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonFinish;

  @NonNull
  public final ImageView icWorldVoiceMailLogo;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Only holds the listener; this class never attaches it itself, so that is left to an
   * implementation of setOnClickCallMySelf.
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
   * Takes the four views already located in the inflated tree and keeps them as final public
   * handles.
   */
  protected FragmentVerifyingMigratingDiversionDoneScreenBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Button buttonFinish, ImageView icWorldVoiceMailLogo,
      TextView textViewDescription, TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonFinish = buttonFinish;
    this.icWorldVoiceMailLogo = icWorldVoiceMailLogo;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }

  /**
   * Abstract so an implementation can store the listener and schedule the view update in one call;
   * null is accepted.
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
  public static FragmentVerifyingMigratingDiversionDoneScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; when attachToRoot is false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyingMigratingDiversionDoneScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyingMigratingDiversionDoneScreenBinding>inflateInternal(inflater, R.layout.fragment_verifying_migrating_diversion_done_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVerifyingMigratingDiversionDoneScreenBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root view with no layout parameters until it is added
    // to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVerifyingMigratingDiversionDoneScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVerifyingMigratingDiversionDoneScreenBinding>inflateInternal(inflater, R.layout.fragment_verifying_migrating_diversion_done_screen, null, false, component);
  }

  @NonNull
  public static FragmentVerifyingMigratingDiversionDoneScreenBinding bind(@NonNull View view) {
    // Attaches to a view tree already inflated from the same layout rather than inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVerifyingMigratingDiversionDoneScreenBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id to the base bind and casts the returned binding to this type.
    return (FragmentVerifyingMigratingDiversionDoneScreenBinding)bind(component, view, R.layout.fragment_verifying_migrating_diversion_done_screen);
  }
}
