/*
 * Declares the typed binding for a voice-mail list row from R.layout.welcome_voice_mail_list_item.
 * It exposes the row's image and text views as final fields and holds four bindable values: the
 * caller name, the duration text, and two nullable Integers for the background and the
 * transcription colour. Static inflate and bind methods build a binding either by inflating the
 * layout or by wrapping an existing row view. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that take it. The concrete subclass
 * implements the four setters and decides which values reach the views.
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

public abstract class WelcomeVoiceMailListItemBinding extends ViewDataBinding {
  /**
   * The four values are read back through the getters below. They may be null, so a caller must
   * not unbox the Integer ones without a null check.
   */
  @Bindable
  protected String mCallerName;

  @Bindable
  protected String mVoiceMailDuration;

  @Bindable
  protected Integer mViewBackgroundRes;

  @Bindable
  protected Integer mTranscriptionTextColor;

  @NonNull
  public final ImageView imageViewUnreadIndicator;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final TextView tvCallTime;

  @NonNull
  public final TextView tvCallerName;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTranscription;

  /**
   * Receives the views already looked up by the concrete subclass; the public fields are final, so
   * they are set once here and never change.
   */
  protected WelcomeVoiceMailListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewUnreadIndicator, ImageView ivIcon,
      LinearLayout parentView, TextView tvCallTime, TextView tvCallerName, TextView tvDuration,
      TextView tvTranscription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewUnreadIndicator = imageViewUnreadIndicator;
    this.ivIcon = ivIcon;
    this.parentView = parentView;
    this.tvCallTime = tvCallTime;
    this.tvCallerName = tvCallerName;
    this.tvDuration = tvDuration;
    this.tvTranscription = tvTranscription;
  }

  public abstract void setCallerName(@Nullable String callerName);

  public abstract void setVoiceMailDuration(@Nullable String VoiceMailDuration);

  public abstract void setViewBackgroundRes(@Nullable Integer viewBackgroundRes);

  public abstract void setTranscriptionTextColor(@Nullable Integer transcriptionTextColor);

  @Nullable
  public String getCallerName() {
    return mCallerName;
  }

  @Nullable
  public String getVoiceMailDuration() {
    return mVoiceMailDuration;
  }

  @Nullable
  public Integer getViewBackgroundRes() {
    return mViewBackgroundRes;
  }

  @Nullable
  public Integer getTranscriptionTextColor() {
    return mTranscriptionTextColor;
  }

  /**
   * Passing the list as root with attachToRoot false lets the row take its layout params from that
   * parent without being added to it, leaving the caller to add the row.
   */
  @NonNull
  public static WelcomeVoiceMailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeVoiceMailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WelcomeVoiceMailListItemBinding>inflateInternal(inflater, R.layout.welcome_voice_mail_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomeVoiceMailListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeVoiceMailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the XML layout params of the root are not applied until the view
    // is added somewhere.
    return ViewDataBinding.<WelcomeVoiceMailListItemBinding>inflateInternal(inflater, R.layout.welcome_voice_mail_list_item, null, false, component);
  }

  public static WelcomeVoiceMailListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeVoiceMailListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a row view that was already inflated; the layout id selects the binding class that the
    // lookup builds for it.
    return (WelcomeVoiceMailListItemBinding)bind(component, view, R.layout.welcome_voice_mail_list_item);
  }
}
