/*
 * Binds one Greeting and two click listeners onto a list row: name and transcription text, a play
 * or pause icon, the visibility of a second button, and the Greeting stored as a tag on the row
 * and the play button. Each setter stores its value, sets one dirty bit, notifies observers and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and applies
 * only the view updates whose mask matches. Bit 0x8, set by invalidateAll from the constructor, is
 * in every mask, so the first pass fills all views.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.Greeting;

public class PersonalGreetingItemLayoutBindingImpl extends PersonalGreetingItemLayoutBinding {

    /**
     * Both tables stay null because the layout has no included layouts and no views looked up by
     * id alone, so mapBindings finds only the tagged views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PersonalGreetingItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views into the array: index 0 is the root ConstraintLayout and
        // indexes 1 to 4 are the two ImageButtons and two TextViews handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PersonalGreetingItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (ImageButton) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.buttonPlay.setTag(null);
        this.imageButton2.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView11.setTag(null);
        this.textView6.setTag(null);
        // setRootTag ties the root view to this binding, and invalidateAll then marks everything
        // dirty so the first executeBindings fills every view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x8 alone is enough because masks 0x9, 0xa and
                // 0xc all contain it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a setter or invalidateAll has set bits that executeBindings has not yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not use, so the caller learns the value was
        // ignored; a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        // 16: greeting
        if (16 == variableId) {
            setGreeting((Greeting) variable);
        }
        // 10: clickPlayControlListener
        else if (10 == variableId) {
            setClickPlayControlListener((android.view.View.OnClickListener) variable);
        }
        // 9: clickListener
        else if (9 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGreeting(@Nullable Greeting Greeting) {
        // The field is written outside the lock; only the dirty-bit update is synchronized.
        this.mGreeting = Greeting;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setClickPlayControlListener(@Nullable android.view.View.OnClickListener ClickPlayControlListener) {
        this.mClickPlayControlListener = ClickPlayControlListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, nothing here can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during this pass sets
            // fresh bits and schedules another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Greeting greeting = mGreeting;
        android.view.View.OnClickListener clickPlayControlListener = mClickPlayControlListener;
        android.view.View.OnClickListener clickListener = mClickListener;

        java.lang.String greetingGreetingName = null;
        int greetingActiveViewVisibleInvisible = 0;
        java.lang.String greetingTranscription = null;
        boolean greetingActive = false;
        android.graphics.drawable.Drawable buttonPlayGreetingPlayingDrawable = null;
        boolean greetingPlaying = false;

        if ((dirtyFlags & 0x9L) != 0) {



                // A null greeting keeps the defaults: null texts, active false giving INVISIBLE,
                // and playing false giving the play-arrow drawable.
                if (greeting != null) {
                    // read greeting.greetingName
                    greetingGreetingName = greeting.getGreeting_name();
                    // read greeting.transcription
                    greetingTranscription = greeting.getTranscription();
                    // read greeting.active
                    greetingActive = greeting.getActive();
                    // read greeting.playing
                    greetingPlaying = greeting.isPlaying();
                }


                // read greeting.active ? View.VISIBLE : View.INVISIBLE
                greetingActiveViewVisibleInvisible = ((greetingActive) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read greeting.playing ? @drawable/ic_pause_blue_36dp : @drawable/ic_play_arrow_blue_48dp
                buttonPlayGreetingPlayingDrawable = AppCompatResources.getDrawable(buttonPlay.getContext(), (greetingPlaying) ? R.drawable.ic_pause_blue_36dp : R.drawable.ic_play_arrow_blue_48dp);
        }
        // 0xa covers the play-listener bit 0x2 or a full refresh 0x8.
        if ((dirtyFlags & 0xaL) != 0) {

            this.buttonPlay.setOnClickListener(clickPlayControlListener);
        }
        // Same mask as the read block above, so the drawable and visibility are applied only in a
        // pass where they were computed.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.buttonPlay, buttonPlayGreetingPlayingDrawable);
            this.buttonPlay.setTag(greeting);
            this.imageButton2.setVisibility(greetingActiveViewVisibleInvisible);
            this.mboundView0.setTag(greeting);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView11, greetingTranscription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView6, greetingGreetingName);
        }
        // 0xc covers the row-listener bit 0x4 or a full refresh 0x8.
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView0.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): greeting
        flag 1 (0x2L): clickPlayControlListener
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): null
    flag mapping end*/
}
