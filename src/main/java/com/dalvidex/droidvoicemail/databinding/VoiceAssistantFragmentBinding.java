/*
 * Base class of the binding for the voice_assistant_fragment layout. It holds references to six of
 * the layout's views and seven bindable variables. The setters for those variables are abstract,
 * so storing a value and scheduling a rebind belong to a subclass. The getters return whatever
 * value was last stored, or null before any set. The static inflate and bind methods create or
 * attach a binding through ViewDataBinding with this layout's resource id, and variables are set
 * on the returned binding afterwards.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter;
import com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantFragment;
import com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantViewModel;
import com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration;
import com.dalvidex.droidvoicemail.widget.MyFloatingButton;

public abstract class VoiceAssistantFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MyFloatingButton btnAddNewGreeting;

  @NonNull
  public final ImageButton buttonSwitchGreetingType;

  @NonNull
  public final TextInputEditText editTextUserName;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextInputLayout textField;

  @NonNull
  public final TextView textView12;

  @Bindable
  protected VoiceAssistantFragment.Presenter mPresenter;

  @Bindable
  protected VoiceAssistantViewModel mViewModel;

  @Bindable
  protected CallRouteListAdapter mAdapter;

  @Bindable
  protected ItemTouchHelper mItemTouchHelper;

  @Bindable
  protected ItemVerticalDecoration mDividerItemDecoration;

  @Bindable
  protected String mUserNameError;

  @Bindable
  protected TextWatcher mEditTextNameTextWatcher;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks. The view arguments
   * arrive already cast from the subclass's mapped array.
   */
  protected VoiceAssistantFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MyFloatingButton btnAddNewGreeting, ImageButton buttonSwitchGreetingType,
      TextInputEditText editTextUserName, ImageView imageView4, TextInputLayout textField,
      TextView textView12) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddNewGreeting = btnAddNewGreeting;
    this.buttonSwitchGreetingType = buttonSwitchGreetingType;
    this.editTextUserName = editTextUserName;
    this.imageView4 = imageView4;
    this.textField = textField;
    this.textView12 = textView12;
  }

  public abstract void setPresenter(@Nullable VoiceAssistantFragment.Presenter presenter);

  @Nullable
  public VoiceAssistantFragment.Presenter getPresenter() {
    return mPresenter;
  }

  public abstract void setViewModel(@Nullable VoiceAssistantViewModel viewModel);

  @Nullable
  public VoiceAssistantViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setAdapter(@Nullable CallRouteListAdapter adapter);

  @Nullable
  public CallRouteListAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setItemTouchHelper(@Nullable ItemTouchHelper itemTouchHelper);

  @Nullable
  public ItemTouchHelper getItemTouchHelper() {
    return mItemTouchHelper;
  }

  public abstract void setDividerItemDecoration(@Nullable ItemVerticalDecoration dividerItemDecoration);

  @Nullable
  public ItemVerticalDecoration getDividerItemDecoration() {
    return mDividerItemDecoration;
  }

  public abstract void setUserNameError(@Nullable String userNameError);

  @Nullable
  public String getUserNameError() {
    return mUserNameError;
  }

  public abstract void setEditTextNameTextWatcher(@Nullable TextWatcher editTextNameTextWatcher);

  @Nullable
  public TextWatcher getEditTextNameTextWatcher() {
    return mEditTextNameTextWatcher;
  }

  @NonNull
  public static VoiceAssistantFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is whatever was last registered as the
    // default and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @Deprecated
  @NonNull
  public static VoiceAssistantFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout with the given parent and attachToRoot flag. inflateInternal returns the
    // binding typed to the caller's expected type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.voice_assistant_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static VoiceAssistantFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @Deprecated
  @NonNull
  public static VoiceAssistantFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root is not attached, and its layout_* attributes are not resolved
    // against any container until the caller adds it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.voice_assistant_fragment, null, false, component);
  }

  /**
   * Attaches a binding to a view that has already been inflated, instead of inflating a new one.
   */
  public static VoiceAssistantFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @Deprecated
  public static VoiceAssistantFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to the given view as this layout and casts the result to this type.
    return (VoiceAssistantFragmentBinding)bind(component, view, R.layout.voice_assistant_fragment);
  }
}
