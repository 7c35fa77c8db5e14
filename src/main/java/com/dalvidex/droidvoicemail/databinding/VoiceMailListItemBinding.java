/*
 * Declares the data-binding base for a voicemail list item. It holds the item's views and five
 * bindable values (duration, background, text color, spam-label flag, caller name) and leaves
 * their setters abstract for the subclass. Static inflate and bind factories create instances from
 * the voice_mail_list_item layout through ViewDataBinding, using DataBindingUtil's default
 * component unless one is passed in.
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

/**
 * Concrete instances come from the factories below. The fields are final and assigned once by the
 * constructor.
 */
public abstract class VoiceMailListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewUnreadIndicator;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final TextView textViewLabelSuspectedSpam;

  @NonNull
  public final TextView tvCallTime;

  @NonNull
  public final TextView tvCallerName;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTranscription;

  /**
   * These fields are protected so subclass setters can store values there. Each getter returns the
   * last stored value, or null if none was set.
   */
  @Bindable
  protected String mVoiceMailDuration;

  @Bindable
  protected Integer mViewBackgroundRes;

  @Bindable
  protected Integer mTranscriptionTextColor;

  @Bindable
  protected Boolean mIsSuspectedSpamLabelVisible;

  @Bindable
  protected String mCallerName;

  /**
   * _localFieldCount is the number of observed-object slots the subclass reserves.
   */
  protected VoiceMailListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewUnreadIndicator, ImageView ivIcon, LinearLayout parentView,
      TextView textViewLabelSuspectedSpam, TextView tvCallTime, TextView tvCallerName,
      TextView tvDuration, TextView tvTranscription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewUnreadIndicator = imageViewUnreadIndicator;
    this.ivIcon = ivIcon;
    this.parentView = parentView;
    this.textViewLabelSuspectedSpam = textViewLabelSuspectedSpam;
    this.tvCallTime = tvCallTime;
    this.tvCallerName = tvCallerName;
    this.tvDuration = tvDuration;
    this.tvTranscription = tvTranscription;
  }

  public String getVoiceMailDuration() {
    return mVoiceMailDuration;
  }

  public abstract void setVoiceMailDuration(@Nullable String voiceMailDuration);

  public Integer getViewBackgroundRes() {
    return mViewBackgroundRes;
  }

  public abstract void setViewBackgroundRes(@Nullable Integer viewBackgroundRes);

  public Integer getTranscriptionTextColor() {
    return mTranscriptionTextColor;
  }

  public abstract void setTranscriptionTextColor(@Nullable Integer transcriptionTextColor);

  public Boolean getIsSuspectedSpamLabelVisible() {
    return mIsSuspectedSpamLabelVisible;
  }

  public abstract void setIsSuspectedSpamLabelVisible(@Nullable Boolean isSuspectedSpamLabelVisible);

  public String getCallerName() {
    return mCallerName;
  }

  public abstract void setCallerName(@Nullable String callerName);

  /**
   * Inflates without a parent, so the new item is not attached to any view group.
   */
  @NonNull
  public static VoiceMailListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoiceMailListItemBinding inflate(@NonNull LayoutInflater inflater, Object bindingComponent) {
    return ViewDataBinding.<VoiceMailListItemBinding>inflateInternal(inflater, R.layout.voice_mail_list_item, null, false, bindingComponent);
  }

  /**
   * A non-null root supplies layout parameters. attachToRoot decides whether the item is also
   * added to that root.
   */
  @NonNull
  public static VoiceMailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoiceMailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return ViewDataBinding.<VoiceMailListItemBinding>inflateInternal(inflater, R.layout.voice_mail_list_item, root, attachToRoot, bindingComponent);
  }

  /**
   * Binds a view that was already inflated from voice_mail_list_item rather than inflating a new
   * one.
   */
  @NonNull
  public static VoiceMailListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoiceMailListItemBinding bind(@NonNull View view, Object bindingComponent) {
    // The result is cast to this type, so the view must come from this layout.
    return (VoiceMailListItemBinding)bind(bindingComponent, view, R.layout.voice_mail_list_item);
  }
}
