/*
 * Looks up the row's views and pushes the duration text into its TextView. mapBindings places the
 * root at index 0, the duration view at index 1 and the five id-mapped views at indices 2 to 6,
 * which the constructor hands to the base class. Setting the duration marks bit 0x1 and requests a
 * rebind, and invalidateAll sets 0x10. executeBindings consumes the flags and updates tvDuration
 * when either bit is set.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

public class WelcomeVoiceMailListItemBindingImpl extends WelcomeVoiceMailListItemBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. The root (slot 0) and the duration view
    // (slot 1) are absent because they are found by their binding tags instead.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.imageView_unread_indicator, 2);
    sViewsWithIds.put(R.id.iv_icon, 3);
    sViewsWithIds.put(R.id.tv_caller_name, 4);
    sViewsWithIds.put(R.id.tv_call_time, 5);
    sViewsWithIds.put(R.id.tv_transcription, 6);
  }
  // dirty flags
  private long mDirtyFlags = 0xffffffffffffffffL;

  public WelcomeVoiceMailListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private WelcomeVoiceMailListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the base constructor's order, not the array's: tvCallTime is slot 5 and
    // tvCallerName slot 4, matching the id table above.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[2]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.LinearLayout) bindings[0]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[1]
      , (android.widget.TextView) bindings[6]
      );
    // Only the two views found by tag get their tags cleared; setRootTag then links the root back
    // to this binding.
    this.parentView.setTag(null);
    this.tvDuration.setTag(null);
    setRootTag(root);
    // Sets the flags to 0x10, so the first executeBindings writes the duration text even if no
    // setter has run.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids 37, 33, 8 and 35 route to the duration, transcription colour, caller name and background
    // setters. Any other id returns false, and a value of the wrong type fails its cast.
    if (37 == variableId) {
      setVoiceMailDuration((java.lang.String) variable);
    }
    else if (33 == variableId) {
      setTranscriptionTextColor((java.lang.Integer) variable);
    }
    else if (8 == variableId) {
      setCallerName((java.lang.String) variable);
    }
    else if (35 == variableId) {
      setViewBackgroundRes((java.lang.Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVoiceMailDuration(@Nullable java.lang.String VoiceMailDuration) {
    this.mVoiceMailDuration = VoiceMailDuration;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(37);
    super.requestRebind();
  }
  @Override
  public void setTranscriptionTextColor(@Nullable java.lang.Integer TranscriptionTextColor) {
    // Stores the value only: no dirty bit is set and no rebind is requested.
    this.mTranscriptionTextColor = TranscriptionTextColor;
  }
  @Override
  public void setCallerName(@Nullable java.lang.String CallerName) {
    this.mCallerName = CallerName;
  }
  @Override
  public void setViewBackgroundRes(@Nullable java.lang.Integer ViewBackgroundRes) {
    this.mViewBackgroundRes = ViewBackgroundRes;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and zeroing the flags under the lock lets a setVoiceMailDuration call made
        // during this pass schedule another pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String VoiceMailDuration = mVoiceMailDuration;

    // Mask 0x11 combines the duration bit 0x1 and the invalidate-all bit 0x10, so the text is set
    // on the first pass and after each setVoiceMailDuration. A null duration is passed to
    // TextViewBindingAdapter.setText as it is.
    if ((dirtyFlags & 0x11L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, VoiceMailDuration);
    }
  }
}
