/*
 * Implements the voicemail list item binding. Setting the duration or the caller name sets a dirty
 * bit and requests a rebind, and executeBindings then writes that text into tvDuration or
 * tvCallerName. The background, transcription color and spam-label setters only store their value.
 * No observable objects are registered, so changes reach the views only through the two notifying
 * setters or invalidateAll.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

public class VoiceMailListItemBindingImpl extends VoiceMailListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 3 to 7 hold views found by resource id. Slots 0 to 2 are the tagged parentView,
        // tvCallerName and tvDuration.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView_unread_indicator, 3);
        sViewsWithIds.put(R.id.iv_icon, 4);
        sViewsWithIds.put(R.id.tv_call_time, 5);
        sViewsWithIds.put(R.id.textView_label_suspected_spam, 6);
        sViewsWithIds.put(R.id.tv_transcription, 7);
    }

    /**
     * mapBindings fills an 8-slot array, matching slots 0 to 7 used in the private constructor.
     */
    public VoiceMailListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private VoiceMailListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags mapBindings used to locate the three tagged views.
        this.parentView.setTag(null);
        this.tvCallerName.setTag(null);
        this.tvDuration.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x20, which both masks in executeBindings contain, so the next pass writes both
     * texts.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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

    /**
     * Sets the variable matching the numeric id and returns true. Any other id returns false and
     * changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (37 == variableId) {
            setVoiceMailDuration((java.lang.String) variable);
        }
        else if (33 == variableId) {
            setTranscriptionTextColor((java.lang.Integer) variable);
        }
        else if (22 == variableId) {
            setIsSuspectedSpamLabelVisible((java.lang.Boolean) variable);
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

    /**
     * Bit 0x1 is tested with 0x20 in mask 0x21, so only tvDuration is updated.
     */
    public void setVoiceMailDuration(@Nullable java.lang.String VoiceMailDuration) {
        this.mVoiceMailDuration = VoiceMailDuration;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    /**
     * Only stores the value for getTranscriptionTextColor. It sets no dirty bit and requests no
     * rebind.
     */
    public void setTranscriptionTextColor(@Nullable java.lang.Integer TranscriptionTextColor) {
        this.mTranscriptionTextColor = TranscriptionTextColor;
    }
    /**
     * Only stores the value. No bit is set and no rebind is requested.
     */
    public void setIsSuspectedSpamLabelVisible(@Nullable java.lang.Boolean IsSuspectedSpamLabelVisible) {
        this.mIsSuspectedSpamLabelVisible = IsSuspectedSpamLabelVisible;
    }
    /**
     * Bit 0x8 is tested with 0x20 in mask 0x28, so only tvCallerName is updated.
     */
    public void setCallerName(@Nullable java.lang.String CallerName) {
        this.mCallerName = CallerName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Only stores the value. No bit is set and no rebind is requested.
     */
    public void setViewBackgroundRes(@Nullable java.lang.Integer ViewBackgroundRes) {
        this.mViewBackgroundRes = ViewBackgroundRes;
    }

    /**
     * No observed fields exist, so no field change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are taken and cleared under the lock, so setters called during the pass mark
        // the next one instead.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String voiceMailDuration = mVoiceMailDuration;
        java.lang.String callerName = mCallerName;

        // Example: setCallerName followed by setVoiceMailDuration before the pass runs leaves 0x9.
        // 0x9 & 0x28 and 0x9 & 0x21 are both non-zero, so one pass updates both texts. A null
        // caller name is passed on to setText unchanged.
        if ((dirtyFlags & 0x28L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCallerName, callerName);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, voiceMailDuration);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): voiceMailDuration
        flag 1 (0x2L): transcriptionTextColor
        flag 2 (0x4L): isSuspectedSpamLabelVisible
        flag 3 (0x8L): callerName
        flag 4 (0x10L): viewBackgroundRes
        flag 5 (0x20L): null
    flag mapping end*/
}
