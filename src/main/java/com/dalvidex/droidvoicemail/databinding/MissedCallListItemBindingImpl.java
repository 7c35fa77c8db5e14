/*
 * Fills in the caller name text of a missed call list row and leaves every other view in the row
 * as the layout defines it. setCallerName stores the name, sets bit 0x1 and asks for a rebind.
 * executeBindings takes and clears the bits under a lock and writes the text when either bit 0x1
 * or the full-refresh bit 0x2 is set. Because the constructor calls invalidateAll, the first pass
 * always writes the name, even when it is null.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;

public class MissedCallListItemBindingImpl extends MissedCallListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Six views with no bound value are looked up by id into slots 2 to 7. Slot 0 is the root,
        // and slot 1 is the caller name view, the only one with a bound value.
        sViewsWithIds.put(R.id.imageView_unread_indicator, 2);
        sViewsWithIds.put(R.id.iv_icon, 3);
        sViewsWithIds.put(R.id.tv_call_time, 4);
        sViewsWithIds.put(R.id.groupMissedCallView, 5);
        sViewsWithIds.put(R.id.tv_missed_call, 6);
        sViewsWithIds.put(R.id.tv_duration, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MissedCallListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, indices 0 to 7, matching the highest index used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MissedCallListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the lookup tags on the two views that were mapped without an id entry.
        this.tvCallerName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit; executeBindings tests it together with the
                // callerName bit.
                mDirtyFlags = 0x2L;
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
        // Only id 8 is accepted, the same id setCallerName reports; any other id returns false and
        // changes nothing.
        if (8 == variableId) {
            setCallerName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallerName(@Nullable String CallerName) {
        this.mCallerName = CallerName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String callerName = mCallerName;

        // Example: setCallerName gives 0x1 and invalidateAll gives 0x2; either one makes this test
        // non-zero, so the text is set. With neither bit set, the view is left untouched.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCallerName, callerName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callerName
        flag 1 (0x2L): null
    flag mapping end*/
}
