/*
 * Wraps one inflated screen layout so callers reach its views and bindable values through typed
 * members. Eleven views are exposed as final fields: two buttons, two images and seven text views.
 * Four bindable values are held here: two text labels and two flags that enable the buttons. The
 * static inflate and bind methods create or attach an instance for the layout named in R.layout,
 * using the default binding component unless a caller passes one. Values go in through the
 * abstract setters, which the Impl subclass implements; the getters here only read the stored
 * fields back.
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

public abstract class FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCallToActivate1;

  @NonNull
  public final Button buttonCallToActivate2;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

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
  public final TextView textView29;

  @NonNull
  public final TextView textView31;

  /**
   * These bindable fields are shared by the getters here and the Impl setters. They stay null or
   * false until a setter runs, and they reach the views only when the Impl's executeBindings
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

  /**
   * Each view argument is stored unchanged. The Impl passes them cast from the array that
   * mapBindings fills, so the argument order here must match the casts there.
   */
  protected FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Button buttonCallToActivate1, Button buttonCallToActivate2,
      ImageView imageView6, ImageView imageView7, TextView textView16, TextView textView17,
      TextView textView18, TextView textView19, TextView textView2, TextView textView29,
      TextView textView31) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCallToActivate1 = buttonCallToActivate1;
    this.buttonCallToActivate2 = buttonCallToActivate2;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView2 = textView2;
    this.textView29 = textView29;
    this.textView31 = textView31;
  }

  /**
   * Calling this setter is what marks the label dirty and schedules a refresh; writing mStepLabel
   * directly would change the getter's result but never update the text view.
   */
  public abstract void setStepLabel(@Nullable String StepLabel);

  @Nullable
  public String getStepLabel() {
    // Returns the last stored value without touching any view, so until the pending rebind runs it
    // can differ from what the screen shows.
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
   * Inflates the layout under the given parent. As with LayoutInflater, when attachToRoot is false
   * the parent only supplies layout parameters and the view is not added to it.
   */
  @NonNull
  public static FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Both inflate paths that take a parent end here, with the layout resource fixed to this
    // screen.
    return ViewDataBinding.<FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding>inflateInternal(inflater, R.layout.fragment_layout_activate_voice_mail_2x_migrating_diversion, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding>inflateInternal(inflater, R.layout.fragment_layout_activate_voice_mail_2x_migrating_diversion, null, false, component);
  }

  /**
   * Attaches a binding to a view that was already inflated from this layout, instead of inflating
   * a new one.
   */
  public static FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind works from the layout id, and the cast relies on the view having come from
    // this same layout.
    return (FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding)bind(component, view, R.layout.fragment_layout_activate_voice_mail_2x_migrating_diversion);
  }
}
