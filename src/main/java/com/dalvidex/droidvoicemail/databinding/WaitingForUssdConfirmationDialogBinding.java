/*
 * Declares the typed binding for the USSD-confirmation waiting dialog layout. It exposes the
 * progress bar view and holds the USSDConfirmationDialog that the layout expressions read. Static
 * inflate and bind methods turn either a LayoutInflater or an existing view into a binding for
 * R.layout.waiting_for_ussd_confirmation_dialog. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated overloads that take one explicitly.
 * The concrete subclass supplies setMFragment and the logic that pushes the fragment's state into
 * the views.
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
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog;

public abstract class WaitingForUssdConfirmationDialogBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressLoader;

  /**
   * Read by the layout's expressions and by the click handlers; it is replaced only through
   * setMFragment, which a subclass must implement so that the views get marked for rebinding.
   */
  @Bindable
  protected USSDConfirmationDialog mMFragment;

  protected WaitingForUssdConfirmationDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressLoader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressLoader = progressLoader;
  }

  public abstract void setMFragment(@Nullable USSDConfirmationDialog mFragment);

  @Nullable
  public USSDConfirmationDialog getMFragment() {
    return mMFragment;
  }

  @NonNull
  public static WaitingForUssdConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WaitingForUssdConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and wraps it, so the returned binding already holds its views; when
    // attachToRoot is true the inflated root is also added to the given parent.
    return ViewDataBinding.<WaitingForUssdConfirmationDialogBinding>inflateInternal(inflater, R.layout.waiting_for_ussd_confirmation_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static WaitingForUssdConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WaitingForUssdConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is inflated detached, and the XML layout
    // params of its root are not applied until it is added to a parent.
    return ViewDataBinding.<WaitingForUssdConfirmationDialogBinding>inflateInternal(inflater, R.layout.waiting_for_ussd_confirmation_dialog, null, false, component);
  }

  public static WaitingForUssdConfirmationDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WaitingForUssdConfirmationDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view that already exists instead of inflating a new one; the layout id tells the
    // binding lookup which binding class to build for that view.
    return (WaitingForUssdConfirmationDialogBinding)bind(component, view, R.layout.waiting_for_ussd_confirmation_dialog);
  }
}
