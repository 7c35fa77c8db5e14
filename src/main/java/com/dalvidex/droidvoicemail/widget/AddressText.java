/*
 * A self-resizing number field that keeps companion views for contact name, call destination and
 * online status in step with the number typed. Each text change first goes through onTextChanged,
 * which clears the name and picture, refits the font, turns "+0" into "+" and looks up the
 * destination. Then afterTextChanged fills the companion views, sets a quick status, and may start
 * a background status check whose result recolours the same views through setStatus. The companion
 * views are optional and are only touched once their setters have supplied them. At most one
 * background check is kept; a newer edit cancels and silences the older one.
 */
package com.dalvidex.droidvoicemail.widget;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvidex.droidvoicemail.ApplicationContract;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.data.Destination;
import com.dalvidex.droidvoicemail.managers.GanymedeManager;
import com.dalvidex.droidvoicemail.utils.SystemContacts;

import java.util.Calendar;

/**
 * This is a special text view that is used for the address bar at the top of the
 * main window. It automatically shows and hides a displayedName field that shows
 * the contacts name for the current Address (both along the bottom edge)
 */
public class AddressText extends AppCompatTextView implements TextWatcher {
    Calendar mLastSpamTime = null;
    private TextView mContactNameDisplay;
    private TextView mCallDestinationDisplay;
    private TextView mWorldPhoneStatusDisplay;
    private String displayedName;
    private Uri pictureUri;
    private Paint mTestPaint;
    /**
     * Written in onTextChanged and read in afterTextChanged, which relies on the watcher calling
     * them in that order for each edit.
     */
    private Destination destination = null;
    String mLastCheckedNumber = "";
    /**
     * The only running background check, or null; afterTextChanged replaces it on every edit.
     */
    AsyncWorldPhoneStatusUpdater _worldStatusUpdater;

    public AddressText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mTestPaint = new Paint();
        // A separate paint copied from the view's own paint lets the size search measure text
        // without changing the size shown.
        mTestPaint.set(this.getPaint());
        setSingleLine(false);
        setHorizontallyScrolling(false);
        // Registering itself makes the class both the text view and its own watcher, so its
        // overrides below run on every edit.
        addTextChangedListener(this);
    }

    public void setPictureUri(final Uri uri) {
        pictureUri = uri;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }

    public void setContactNameDisplay(final TextView nameDisplay) {
        mContactNameDisplay = nameDisplay;
    }

    public void setCallDestinationDisplay(final TextView destinationNameDisplay) {
        mCallDestinationDisplay = destinationNameDisplay;
    }

    public void setWorldPhoneStatusDisplay(final TextView worldPhoneStatusDisplay) {
        mWorldPhoneStatusDisplay = worldPhoneStatusDisplay;
    }

    /**
     * Sets the Contact Name to an empty string
     */
    public void clearContactName() {
        displayedName = "";
    }

    /**
     * Sets the Contact Name to an empty string
     */
    public void clearDisplayedName() {
        displayedName = "";
    }

    /**
     * Gets the name currently shown for the address.
     *
     * @return The displayed name
     */
    public String getDisplayedName() {
        return displayedName;
    }

    public void setContactAddress(final String address, final String displayedName) {
        setText(address);
        this.displayedName = displayedName;
    }

    public void setDisplayedName(final String displayedName) {
        this.displayedName = displayedName;
    }

    /**
     * Falls back to the app's address hint string when no hint is set, so the size search always
     * has hint text to measure.
     */
    private String getHintText() {
        String hintText = getContext().getString(R.string.addressHint);
        if (getHint() != null) {
            hintText = getHint().toString();
        }

        return hintText;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Any name or picture shown for the old number no longer applies once the text changes.
        clearDisplayedName();
        pictureUri = null;
        refitText(getWidth(), getHeight());

        if (s.toString().contains("+0")) {
            // The setText call fires the watcher again with the corrected text, so the lookup
            // below also runs for the new string.
            setText(s.toString().replace("+0", "+"));
        }

        destination = WorldVoiceMail.appInstance().getCreditManager().getNumberDestination(s.toString());

        super.onTextChanged(s, start, before, count);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        if (w != oldW) {
            refitText(getWidth(), getHeight());
        }
    }

    private float getOptimizedTextSize(final String text, final int textWidth, final int textHeight) {
        final int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
        final int availableHeight = textHeight - getPaddingTop() - getPaddingBottom();
        // Binary search for the largest size whose text width fits, between 2 and 45% of the
        // usable height, stopping when the range is under half a pixel. With 100 px usable height
        // it tries 23.5 first, then moves up or down. If 45% of the height is 2.5 px or less, for
        // example at zero height, the loop never runs and 2 is returned.
        float trySize = (float) (availableHeight * 0.45);
        final float threshold = 0.5F; // How close we have to be
        float low = 2;
        float high = trySize;

        mTestPaint.set(this.getPaint());

        while ((high - low) > threshold) {
            trySize = (high + low) / 2;
            mTestPaint.setTextSize(trySize);

            if ((mTestPaint.measureText(text) >= availableWidth) || (trySize >= availableHeight)) {
                high = trySize;
            } else {
                low = trySize;
            }
        }

        // Returns the lower bound, the largest size tried that still fit.
        return low;
    }

    private void refitText(final int textWidth, final int textHeight) {

        // Before layout the width is zero, so the search would have no usable space to measure
        // against.
        if (textWidth <= 0) {
            return;
        }

        // Use the smaller of the sizes that fit the hint text and the current text
        final float minimumAcceptedHintTextSize = getOptimizedTextSize(getHintText(), textWidth, textHeight);
        final float optimizedTextSize = getOptimizedTextSize(getText().toString(), textWidth, textHeight);
        // Taking the smaller size keeps both the hint and the typed number on one line at the same
        // font size.
        final float textSize = optimizedTextSize < minimumAcceptedHintTextSize ? optimizedTextSize : minimumAcceptedHintTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    // Re-size the font so the specified text fits in the text box
    // assuming the text box is the specified width.
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int maxHeight = getMeasuredHeight();
        refitText(parentWidth, maxHeight);
        // Takes the full width offered by the parent but keeps the height that the superclass
        // measured.
        setMeasuredDimension(parentWidth, maxHeight);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        final String newText = s.toString();
        final boolean textEmpty = newText == null || newText.length() == 0;

        // Show the contact name only when there is text
        if (mContactNameDisplay != null) {
            if (!textEmpty) {
                mContactNameDisplay.setText(SystemContacts.INSTANCE.getNameFromNumber(getContext(), s.toString()));
            }

            // The name view is hidden when the field is empty but keeps its last text, which is
            // only replaced once the field has text again.
            mContactNameDisplay.setVisibility(textEmpty ? INVISIBLE : VISIBLE);
        }

        // The field also hides itself when empty, which leaves the hint unseen in that state.
        this.setVisibility(textEmpty ? INVISIBLE : VISIBLE);

        // Show the call destination, or empty text if it is unknown
        if (mCallDestinationDisplay != null) {
            if (destination != null) {
                mCallDestinationDisplay.setText(destination.getDisplayValue());
            } else {
                mCallDestinationDisplay.setText("");
            }

            // The destination view is made visible here, but setStatus just below may hide it
            // again for an Online number.
            mCallDestinationDisplay.setVisibility(VISIBLE);
        }
        // A quick status is shown at once with the false flag; a fuller check may follow in the
        // background.
        setStatus(WorldVoiceMail.appInstance().getWorldPhoneNumberStatusHelper().checkNumberStatus(newText, false));
        if (_worldStatusUpdater != null) {
            // preventUpdate is called before cancel so that a check already finishing cannot
            // overwrite the status of the newer text.
            _worldStatusUpdater.preventUpdate();
            _worldStatusUpdater.cancel(true);
            _worldStatusUpdater = null;
        }
        // Background checks start only for trimmed text of at least 8 characters that the phone
        // utility calls a possible number for the user's country. The task is still given the
        // untrimmed text.
        if (!newText.trim().isEmpty() && newText.trim().length() >= 8) {
            final String normalNumber = WorldVoiceMail.appInstance().getWorldPhoneNumberStatusHelper().formatNumberToSipRequirements(newText.trim());

            if (GanymedeManager.getInstance().phoneUtil.isPossibleNumber(normalNumber, WorldVoiceMail.appInstance().getUserCountry())) {
                _worldStatusUpdater = new AsyncWorldPhoneStatusUpdater();
                // The thread pool executor lets checks run in parallel rather than queue behind
                // one another.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    _worldStatusUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newText);
                } else {
                    _worldStatusUpdater.execute(newText);
                }
            }
        }
    }

    /**
     * Applies one status colour to the field, the status view and the name view, and writes the
     * status text into the status view.
     */
    private void setStatus(ApplicationContract.WorldPhoneOnlineStatues status) {
        if (mWorldPhoneStatusDisplay != null) {
            mWorldPhoneStatusDisplay.setText(WorldVoiceMail.appInstance().getWorldPhoneNumberStatusHelper().getTextStatus(status));
            mWorldPhoneStatusDisplay.setTextColor(WorldVoiceMail.appInstance().getWorldPhoneNumberStatusHelper().getTextColour(status));
        }

        setTextColor(WorldVoiceMail.appInstance().getWorldPhoneNumberStatusHelper().getTextColour(status));

        if (mContactNameDisplay != null) {
            mContactNameDisplay.setTextColor(WorldVoiceMail.appInstance().getWorldPhoneNumberStatusHelper().getTextColour(status));
        }

        if (mCallDestinationDisplay != null) {
            // For an Online number the destination line is hidden entirely; every other status
            // shows it.
            switch (status) {
                case Online:
                    mCallDestinationDisplay.setVisibility(GONE);
                    break;

                default:
                    mCallDestinationDisplay.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * Checks one number off the UI thread with the true flag and hands the result back to
     * setStatus, unless preventUpdate was called first.
     */
    private class AsyncWorldPhoneStatusUpdater extends AsyncTask<String, Void, ApplicationContract.WorldPhoneOnlineStatues> {
        boolean _updateUi = true;

        public void preventUpdate() {
            _updateUi = false;
        }

        @Override
        protected ApplicationContract.WorldPhoneOnlineStatues doInBackground(final String... inputNumbers) {
            try {

                return WorldVoiceMail.appInstance().getWorldPhoneNumberStatusHelper().checkNumberStatus(inputNumbers[0], true);
            } catch (Exception ex) {
                WorldVoiceMail.appInstance().getOverrides().showDebugMessage("", ex);
                // Any failure during the check is reported as Unchecked rather than leaving the
                // status unchanged.
                return ApplicationContract.WorldPhoneOnlineStatues.Unchecked;
            }
        }

        @Override
        protected void onPostExecute(final ApplicationContract.WorldPhoneOnlineStatues status) {
            if (_updateUi) {
                setStatus(status);
            }
        }
    }
}
