/*
 * Exposes the typed entry points for the migration confirmation dialog layout. These are static
 * inflate and bind methods that build a binding from that layout, the progress bar as a public
 * field, and the dialog object the views read from. Every inflate and bind path hands this
 * layout's id to a ViewDataBinding helper. A concrete subclass supplies setMFragment and so
 * decides how a new dialog reaches the views.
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
import com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.MigrationConfirmationDialog;

public abstract class WaitingForMigrationConfirmationDialogBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressLoader;

  /**
   * The dialog the views take their state and click handlers from. It is null until setMFragment
   * is called, and readers must allow for that.
   */
  @Bindable
  protected MigrationConfirmationDialog mMFragment;

  protected WaitingForMigrationConfirmationDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressLoader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressLoader = progressLoader;
  }

  /**
   * Implementations must keep the dialog and schedule a rebind so the views show its current
   * state.
   */
  public abstract void setMFragment(@Nullable MigrationConfirmationDialog mFragment);

  @Nullable
  public MigrationConfirmationDialog getMFragment() {
    return mMFragment;
  }

  @NonNull
  public static WaitingForMigrationConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component, the usual choice when no specific component is
    // wanted.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WaitingForMigrationConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<WaitingForMigrationConfirmationDialogBinding>inflateInternal(inflater, R.layout.waiting_for_migration_confirmation_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static WaitingForMigrationConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller places the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WaitingForMigrationConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<WaitingForMigrationConfirmationDialogBinding>inflateInternal(inflater, R.layout.waiting_for_migration_confirmation_dialog, null, false, component);
  }

  @NonNull
  public static WaitingForMigrationConfirmationDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WaitingForMigrationConfirmationDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, because the cast relies on the helper returning a
    // binding for it.
    return (WaitingForMigrationConfirmationDialogBinding)bind(component, view, R.layout.waiting_for_migration_confirmation_dialog);
  }
}
