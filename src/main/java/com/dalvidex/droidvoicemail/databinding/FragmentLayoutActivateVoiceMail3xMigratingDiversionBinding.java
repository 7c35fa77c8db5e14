/*
 * Wraps the three-button variant of the activation screen layout and exposes fifteen of its views
 * as typed final fields: three buttons, three images and nine text views. It holds five bindable
 * values: a step label, a title label and three flags, each of which enables one button. The
 * static inflate and bind methods create or attach an instance for the layout named in R.layout,
 * using the default binding component unless a caller supplies one. The abstract setters are
 * implemented by the Impl subclass, which turns each call into a scheduled view update; the
 * getters only read the stored fields.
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

public abstract class FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCallToActivate1;

  @NonNull
  public final Button buttonCallToActivate2;

  @NonNull
  public final Button buttonCallToActivate3;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView31;

  /**
   * These fields are read by the getters and written by the Impl setters. They keep their defaults
   * of null and false until a setter runs, and they reach the views only when executeBindings
   * copies them.
   */
  @Bindable
  protected String mStepLabel;

  @Bindable
  protected boolean mIsUnavailableButtonEnabled;

  @Bindable
  protected String mTitleLabel;

  @Bindable
  protected boolean mIsBusyButtonEnabled;

  @Bindable
  protected boolean mIsOutOfCoverageOrUnavailableEnabled;

  /**
   * The view arguments arrive in the same order as the casts in the Impl constructor, which reads
   * them from the array mapBindings filled; reordering either side would put views into the wrong
   * fields.
   */
  protected FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Button buttonCallToActivate1, Button buttonCallToActivate2,
      Button buttonCallToActivate3, ImageView imageView6, ImageView imageView7, ImageView imageView8,
      TextView textView16, TextView textView17, TextView textView18, TextView textView19,
      TextView textView2, TextView textView20, TextView textView21, TextView textView29,
      TextView textView31) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCallToActivate1 = buttonCallToActivate1;
    this.buttonCallToActivate2 = buttonCallToActivate2;
    this.buttonCallToActivate3 = buttonCallToActivate3;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView2 = textView2;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView29 = textView29;
    this.textView31 = textView31;
  }

  /**
   * Implemented by the Impl subclass. Going through this setter, not the field, is what marks the
   * label dirty so textView2 is refreshed.
   */
  public abstract void setStepLabel(@Nullable String StepLabel);

  @Nullable
  public String getStepLabel() {
    // Returns the stored value, which leads the displayed text until the scheduled rebind has run.
    return mStepLabel;
  }

  public abstract void setIsUnavailableButtonEnabled(boolean IsUnavailableButtonEnabled);

  public boolean getIsUnavailableButtonEnabled() {
    return mIsUnavailableButtonEnabled;
  }

  public abstract void setTitleLabel(@Nullable String TitleLabel);

  @Nullable
  public String getTitleLabel() {
    return mTitleLabel;
  }

  public abstract void setIsBusyButtonEnabled(boolean IsBusyButtonEnabled);

  public boolean getIsBusyButtonEnabled() {
    return mIsBusyButtonEnabled;
  }

  /**
   * This flag controls the third button only. Like the other setters, it takes effect on screen at
   * the next executeBindings.
   */
  public abstract void setIsOutOfCoverageOrUnavailableEnabled(
      boolean IsOutOfCoverageOrUnavailableEnabled);

  public boolean getIsOutOfCoverageOrUnavailableEnabled() {
    // Returns the stored flag, not the button's current enabled state.
    return mIsOutOfCoverageOrUnavailableEnabled;
  }

  /**
   * Inflates the layout under the given parent. When attachToRoot is false the parent only
   * supplies layout parameters, as with LayoutInflater.
   */
  @NonNull
  public static FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Both inflate paths that take a parent end here, with the three-button layout resource fixed.
    return ViewDataBinding.<FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding>inflateInternal(inflater, R.layout.fragment_layout_activate_voice_mail_3x_migrating_diversion, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must place the returned root view in a hierarchy
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding>inflateInternal(inflater, R.layout.fragment_layout_activate_voice_mail_3x_migrating_diversion, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind is keyed by the layout id, and the cast relies on the view having come from
    // this three-button layout.
    return (FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding)bind(component, view, R.layout.fragment_layout_activate_voice_mail_3x_migrating_diversion);
  }
}
