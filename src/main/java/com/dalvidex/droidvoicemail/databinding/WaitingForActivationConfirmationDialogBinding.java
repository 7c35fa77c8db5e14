/*
 * Exposes the typed entry points for the activation confirmation dialog layout. These are static
 * inflate and bind methods that build a binding from that layout, the progress bar as a public
 * field, and the dialog object the views read from. Every inflate and bind path ends in a
 * ViewDataBinding helper called with this layout's id. The concrete subclass decides how a newly
 * set dialog is pushed into the views.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.ActivationConfirmationDialog;

public abstract class WaitingForActivationConfirmationDialogBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressLoader;

  /**
   * Holds the dialog whose state and click handlers the views use. It stays null until
   * setMFragment is called, so readers must allow for null.
   */
  @Bindable
  protected ActivationConfirmationDialog mMFragment;

  protected WaitingForActivationConfirmationDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressLoader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressLoader = progressLoader;
  }

  /**
   * Implementations must store the dialog and schedule a rebind so that the views come to reflect
   * its state.
   */
  public abstract void setMFragment(@Nullable ActivationConfirmationDialog mFragment);

  @Nullable
  public ActivationConfirmationDialog getMFragment() {
    return mMFragment;
  }

  @NonNull
  public static WaitingForActivationConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component, so this is the overload to use unless a specific
    // component is needed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WaitingForActivationConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<WaitingForActivationConfirmationDialogBinding>inflateInternal(inflater, R.layout.waiting_for_activation_confirmation_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static WaitingForActivationConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no attaching, so the caller must add the returned root
    // view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WaitingForActivationConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<WaitingForActivationConfirmationDialogBinding>inflateInternal(inflater, R.layout.waiting_for_activation_confirmation_dialog, null, false, component);
  }

  @NonNull
  public static WaitingForActivationConfirmationDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WaitingForActivationConfirmationDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, because the cast assumes the helper returns a
    // binding for this layout.
    return (WaitingForActivationConfirmationDialogBinding)bind(component, view, R.layout.waiting_for_activation_confirmation_dialog);
  }
}
