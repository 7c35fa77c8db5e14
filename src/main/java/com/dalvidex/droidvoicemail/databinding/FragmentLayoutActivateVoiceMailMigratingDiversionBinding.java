/*
 * Declares the typed view handles and bindable values for the diversion-activation step layout,
 * along with static factories that either inflate that layout or bind to a view already inflated
 * from it. Callers get an instance through inflate or bind, then pass in the step label, the title
 * label and the description visibility through the abstract setters, and an implementation turns
 * those values into view updates. The getters only return the value last stored by a setter;
 * applying it to the views is the implementation's job.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;

public abstract class FragmentLayoutActivateVoiceMailMigratingDiversionBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCallToActivate1;

  @NonNull
  public final LinearLayout buttonViewContainer;

  @NonNull
  public final View layoutDescription;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final LinearLayout titleViewContainer;

  @NonNull
  public final TextView tvEnableDiversionDescription;

  @Bindable
  protected Boolean mIsDescriptionVisible;

  @Bindable
  protected String mStepLabel;

  @Bindable
  protected String mTitleLabel;

  /**
   * Receives views already located in the inflated hierarchy; _localFieldCount is the number of
   * observable fields an implementation watches, passed straight to ViewDataBinding.
   */
  protected FragmentLayoutActivateVoiceMailMigratingDiversionBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Button buttonCallToActivate1,
      LinearLayout buttonViewContainer, View layoutDescription, TextView textViewTitle,
      LinearLayout titleViewContainer, TextView tvEnableDiversionDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCallToActivate1 = buttonCallToActivate1;
    this.buttonViewContainer = buttonViewContainer;
    this.layoutDescription = layoutDescription;
    this.textViewTitle = textViewTitle;
    this.titleViewContainer = titleViewContainer;
    this.tvEnableDiversionDescription = tvEnableDiversionDescription;
  }

  /**
   * Abstract so an implementation can store the value and schedule the view refresh in one call;
   * null is accepted.
   */
  public abstract void setIsDescriptionVisible(@Nullable Boolean isDescriptionVisible);

  @Nullable
  public Boolean getIsDescriptionVisible() {
    return mIsDescriptionVisible;
  }

  public abstract void setStepLabel(@Nullable String StepLabel);

  @Nullable
  public String getStepLabel() {
    return mStepLabel;
  }

  public abstract void setTitleLabel(@Nullable String TitleLabel);

  @Nullable
  public String getTitleLabel() {
    return mTitleLabel;
  }

  @NonNull
  public static FragmentLayoutActivateVoiceMailMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's process-wide default component; when attachToRoot is false,
    // root only supplies layout parameters and the new view is left unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLayoutActivateVoiceMailMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLayoutActivateVoiceMailMigratingDiversionBinding>inflateInternal(inflater, R.layout.fragment_layout_activate_voice_mail_migrating_diversion, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLayoutActivateVoiceMailMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view carries no layout parameters until it is
    // added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLayoutActivateVoiceMailMigratingDiversionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLayoutActivateVoiceMailMigratingDiversionBinding>inflateInternal(inflater, R.layout.fragment_layout_activate_voice_mail_migrating_diversion, null, false, component);
  }

  @NonNull
  public static FragmentLayoutActivateVoiceMailMigratingDiversionBinding bind(@NonNull View view) {
    // Wraps a view tree that was already inflated from the same layout, instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLayoutActivateVoiceMailMigratingDiversionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentLayoutActivateVoiceMailMigratingDiversionBinding)bind(component, view, R.layout.fragment_layout_activate_voice_mail_migrating_diversion);
  }
}
