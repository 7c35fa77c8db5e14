/*
 * Holds the app's top-level helpers and Kotlin extensions, most of which reach shared state
 * through the WorldVoiceMail.appInstance() singleton. Incoming voicemails go from
 * refreshWithServer into processIncomingVoiceMails. On an IO coroutine that function corrects
 * phone numbers in each transcription, sets spam flags from the spammer table and a classifier,
 * and stores the batch; only then does it download audio or ask the server to mark delivery.
 * Transcription correction chains a regex or Patterns.PHONE extraction, character stripping, a
 * similarity test or length rule, and formatting, then replaces the matched text. Both
 * notification posting helpers create the "my_channel_01" channel before posting, and they share
 * untagged id 0 for the group summary. The remaining helpers cover file and bitmap storage,
 * Crashlytics logging, text and date display, and downloads of diversion wizard files.
 */
package com.dalvidex.droidvoicemail.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.Log
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.dalvidex.droidvoicemail.extensions.getPhoneNumberFormat
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.UserAccountSetting
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.firebaseServices.storage.FirebaseStorageService
import com.dalvidex.droidvoicemail.localStorage.UploadContactHelpers
import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.ClassifySpamTextRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.ClassifySpamTextResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetVoiceMailListRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetVoiceMailListResponse
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.widget.ProfilePlaceholder

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import javax.xml.parsers.DocumentBuilderFactory

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.w3c.dom.Document
import org.xml.sax.InputSource

/**
 * Must run while the fragment is attached, because a null activity makes the cast to the non-null
 * InputMethodManager type throw. Showing sets the window's soft input mode and focuses the view
 * first, since the input method only opens for the view that holds focus. Hiding needs only the
 * view's window token.
 */
fun Fragment.setKeyboardVisible(visible: Boolean, view: View) {
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (visible) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    } else {
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Uses Context.getDrawable on API 21 and later and ContextCompat.getDrawable below it, so callers
 * have one entry point across API levels.
 */
@Suppress("Deprecation")
fun Context.newGetDrawable(drawableResId: Int): Drawable? {
    return if (Build.VERSION.SDK_INT >= 21) {
        getDrawable(drawableResId)
    } else {
        ContextCompat.getDrawable(this, drawableResId)
    }
}

/**
 * Finds candidate numbers with getPhoneNumberFromText and swaps each one for the entry that
 * searchForRightNumber returns; a blank result leaves that candidate as written. The candidates
 * come from a set, so repeated text is looked up once, and String.replace then changes every
 * occurrence of it in the transcription.
 */
fun checkAndCorrectPhoneNumberOnTranscription(transcription: String): String {
    var result = transcription;
    val phoneNumbers = getPhoneNumberFromText(transcription)
    for (number in phoneNumbers) {
        val rightNumber = searchForRightNumber(number)
        if (rightNumber.isNotBlank()) {
            // Replacing inside the accumulated result keeps earlier swaps. A later candidate that
            // also occurs inside an inserted number is replaced there too.
            result = result.replace(number, rightNumber)
        }
    }
    return result;
}

/**
 * Suspending variant used for incoming voicemails. Candidates come from Patterns.PHONE, and each
 * one is normalised and routed by length, then formatted with getPhoneNumberFormat and put in
 * place of its original text. Exactly 10 characters goes to the contacts search. More than 10
 * keeps the last 10 unless it begins with "+", and fewer than 10 is kept as normalised. For
 * example "1 555 010 9999" normalises to "15550109999", which is 11 characters with no "+", so
 * "5550109999" is formatted and inserted.
 */
suspend fun checkAndCorrectPhoneNumberOnTranscriptionAndroidVersion(transcription: String): String {
    var result = transcription;
    val phoneNumbers = getPhoneNumberFromTextAndroidVersion(transcription)
    Log.d("SearchNumber", phoneNumbers.toString())
    for (number in phoneNumbers) {
        var rightNumber = "";
        // Only hyphens, carets, ASCII letters and spaces are stripped here, so parentheses, dots
        // and a "+" still count toward the lengths tested below.
        val afterFormatNumber = removeAllSpaceCharactersAndSpecialCharactersFromText(number)
        Log.d("SearchNumber", "Phone number after format $afterFormatNumber")
        if (afterFormatNumber.length == 10) {
            Log.d("SearchNumber", "This is valid number")
            // The contacts search receives the candidate as matched, not the normalised form. A
            // null result becomes an empty string, which skips the substitution below.
            rightNumber = UploadContactHelpers.searchPhoneNumberInContactsList(number) ?: ""
        } else if (afterFormatNumber.length > 10) {
            Log.d("SearchNumber", "This is invalid number")
            if (!afterFormatNumber.startsWith("+")) {
                rightNumber = afterFormatNumber.substring(afterFormatNumber.length - 10, afterFormatNumber.length)
            } else {
                rightNumber = afterFormatNumber;
            }
        } else {
            rightNumber = afterFormatNumber;
        }
        Log.d("SearchNumber", "Right number is $rightNumber")
        // A failure while formatting is reported to Crashlytics along with the transcription as
        // corrected so far. That candidate stays unchanged and the loop moves on to the next one.
        try {
            if (rightNumber.isNotBlank()) {
                val formattedPhoneNumber = rightNumber.getPhoneNumberFormat()
                result = result.replace(number, formattedPhoneNumber)
            }
        } catch (e: Exception) {
            WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(e, "App is unable to correct transcription: $result")
        }
    }
    return result;
}

/**
 * Returns the first entry of the fixed list that areTwoNumbersSimilar accepts, meaning every
 * character of the stripped wrongNumber appears in that entry in the same order. An empty string
 * means no entry matched.
 */
fun searchForRightNumber(wrongNumber: String): String {
    val fullListOfNumber = mutableListOf("0491570006", "0491570156");
    for (number in fullListOfNumber) {
        if (areTwoNumbersSimilar(wrongNumber, number))
            return number;
    }
    return ""
}

/**
 * Walks every contact, and for each one flagged as having a phone number it runs a second query
 * for that contact's phone rows. It returns the first number whose similarity to searchNumber
 * passes areTwoNumbersSimilarCalculatePercentageSimilarity. This costs one extra query per contact
 * with a number, and an empty string means nothing matched or no cursor came back.
 */
private fun searchForRightNumberViaCursorAndroidVersion(searchNumber: String): String {
    val contentResolver = WorldVoiceMail.appInstance().contentResolver
    val cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
        null, null, null, null)
    // A null cursor counts as zero rows, so the walk is skipped and only the close below runs.
    if ((cursor?.count ?: 0) > 0) {
        while (cursor != null && cursor.moveToNext()) {
            val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                val pCur = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId), null)
                while(pCur != null && pCur.moveToNext())
                {
                    // contacts phone number
                    val thisphoneNumber = pCur.getString(
                        pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    if (areTwoNumbersSimilarCalculatePercentageSimilarity(searchNumber, thisphoneNumber)) {
                        // Both cursors are closed before the early return, because returning from
                        // inside the loops skips the closing code further down.
                        pCur.close()
                        cursor.close()
                        Log.d("EnhanceTranscription", "found phone number $thisphoneNumber")
                        return thisphoneNumber
                    }
                }
                if (pCur != null) {
                    pCur.close()
                }
            }
        }
    }
    if (cursor != null) {
        cursor.close()
    }
    return ""
}

/**
 * The class holds a literal hyphen, a literal caret (it is not first inside the brackets) and
 * ASCII letters, so digits, spaces, parentheses, dots and "+" survive. For example "Call 555-0199
 * now" becomes " 5550199 ".
 */
fun removeAllCharactersAndSpecialCharactersFromText(text: String): String {
    val regex = Regex("""[-^a-zA-Z]""")
    val result = regex.replace(text, "");
    return result;
}

/**
 * Removes parentheses on top of the letter, hyphen and caret stripping, so "(02) 9-123" gives "02
 * 9123". Spaces, dots and "+" remain.
 */
fun extractDigitsFromPhoneNumber(phoneNumber: String): String {
    val result = removeAllCharactersAndSpecialCharactersFromText(phoneNumber)
        .replace("(", "")
        .replace(")", "");
    return result;
}

/**
 * Uses the same class as removeAllCharactersAndSpecialCharactersFromText plus a space, so "+61
 * 4-12" becomes "+61412". Parentheses and dots are kept.
 */
fun removeAllSpaceCharactersAndSpecialCharactersFromText(text: String): String {
    val regex = Regex("""[-^a-zA-Z ]""")
    val result = regex.replace(text, "");
    return result;
}

/**
 * Letters, hyphens and carets are stripped first, so the only separators left between digits when
 * the pattern runs are spaces and dots. A match needs a digit, at least one more digit or
 * separator, and a closing digit, optionally after a "+" group and a parenthesised group. Digits
 * separated only by spaces therefore run together into one match. The set keeps first-seen order
 * and drops repeated matches.
 */
fun getPhoneNumberFromText(text: String): Set<String> {
    val textWithoutSpecialCharacters = removeAllCharactersAndSpecialCharactersFromText(text) // Remove some char. Eg ^, -, [a-zA-Z]
    val results = mutableSetOf<String>() // Return
    val p = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?" +                // +<digits><sep>
        "(\\([0-9]+\\)[\\- \\.]*)?"   +             // (<digits>)<sep>
        "([0-9][0-9\\- \\.]+[0-9])")    // <digit><digit|sep>+<digit>

    val m = p.matcher(textWithoutSpecialCharacters) // geta matcher object
    while(m.find()) {
        val match = m.group()
        results.add(match)
    }
    return results;
}

/**
 * Follows the same flow as getPhoneNumberFromText, but uses the platform's Patterns.PHONE
 * expression instead of the hand-written one. Matching still runs on the text after letters,
 * hyphens and carets are removed.
 */
fun getPhoneNumberFromTextAndroidVersion(text: String): Set<String> {
    val textWithoutSpecialCharacters = removeAllCharactersAndSpecialCharactersFromText(text) // Remove some char. Eg ^, -, [a-zA-Z]
    val results = mutableSetOf<String>() // Return
    val p = Patterns.PHONE
    val m = p.matcher(textWithoutSpecialCharacters) // get a matcher object
    while(m.find()) {
        val match = m.group()
        results.add(match)
    }
    return results;
}

/**
 * Tests whether the stripped first number is a subsequence of the stripped second. For example
 * "1-23" becomes the pattern "1.*?2.*?3", which is found in "910243", so the result is true. An
 * empty first number yields an empty pattern, which matches any text.
 */
fun areTwoNumbersSimilar(firstNumber: String, secondNumber: String): Boolean {
    val removedCharactersText = removeAllSpaceCharactersAndSpecialCharactersFromText(firstNumber)
    val removedAnotherNumber = removeAllSpaceCharactersAndSpecialCharactersFromText(secondNumber)
    val regexPattern = generateRegexPatternFromPhoneNumber(removedCharactersText)
    val regex = Regex(regexPattern)
    return regex.containsMatchIn(removedAnotherNumber)
}

/**
 * The similarity is the edit-distance ratio from calculatePercentageOfSimilarity, which lies
 * between 0.0 and 1.0. The numbers pass when that ratio reaches
 * WorldVoiceMail.ACCEPTED_PERCENTAGE_OF_SIMILARITY.
 */
fun areTwoNumbersSimilarCalculatePercentageSimilarity(firstNumber: String, secondNumber: String): Boolean {
    val removedThisNumber = removeAllSpaceCharactersAndSpecialCharactersFromText(firstNumber)
    val removedAnotherNumber = removeAllSpaceCharactersAndSpecialCharactersFromText(secondNumber)
    val percentageSimilar = calculatePercentageOfSimilarity(removedThisNumber, removedAnotherNumber)
    Log.d("EnhanceTranscription", "compare number : $firstNumber vs $secondNumber = $percentageSimilar")
    return percentageSimilar >= WorldVoiceMail.ACCEPTED_PERCENTAGE_OF_SIMILARITY;
}

/**
 * Builds a subsequence pattern with lazy gaps between characters. Example: "123" becomes
 * "1.*?2.*?3". Characters other than letters and digits are escaped, so a "+" or "." matches literally.
 */
fun generateRegexPatternFromPhoneNumber(phoneNumber: String): String {
    var regexPattern = buildString {
        for((i, char) in phoneNumber.withIndex()) {
            val extraString = if (i > 0) ".*?" else ""
            // Java regex reads a backslash before any non-alphabetic character as that character
            // itself. Escaping every character that is not a letter or digit therefore keeps
            // symbols such as "(" or "*" literal.
            append(extraString + if (char.isLetterOrDigit()) "$char" else "\\$char");
        }
    }
    return regexPattern
}

/**
 * Scores two strings as the longer length minus their edit distance, divided by the longer length.
 * The result runs from 0.0, when the distance equals the longer length, to 1.0 for text that is
 * equal ignoring case. For "1234567890" and "1234567809" the distance is 2, so the score is (10 -
 * 2) / 10 = 0.8. The zero-length check avoids dividing by zero.
 */
fun calculatePercentageOfSimilarity(s1: String, s2: String): Double {
    var longer = s1
    var shorter = s2;
    if (s1.length < s2.length) { // longer should always have greater length
        longer = s2; shorter = s1;
    }
    val longerLength = longer.length;
    if (longerLength == 0) { return 1.0; /* both strings are zero length */
    }
    return (longerLength - editDistance(longer, shorter)) / longerLength.toDouble()
}

/** Case-insensitive Levenshtein distance, computed with a single row of costs. */
fun editDistance(s1: String, s2: String): Int {
    val str1 = s1.lowercase(Locale.getDefault())
    val str2 = s2.lowercase(Locale.getDefault())
    // costs holds one row of the distance table. After row i, costs[j] is the distance between the
    // first i characters of str1 and the first j characters of str2.
    val costs = IntArray(str2.length + 1)
    for (i in 0..str1.length) {
        // lastValue starts as the cost of turning i characters into the empty prefix, which is i
        // deletions.
        var lastValue = i
        for (j in 0..str2.length) {
            if (i == 0) costs[j] = j else {
                if (j > 0) {
                    // costs[j - 1] still holds the previous row's value here, which is the
                    // diagonal, because this row's value for j - 1 is written one step late. On a
                    // mismatch the cell takes the smallest of the diagonal, the left and the upper
                    // cost, plus one.
                    var newValue = costs[j - 1]
                    if (str1[i - 1] != str2[j - 1]) newValue = Math.min(Math.min(newValue, lastValue),
                        costs[j]) + 1
                    // Writing the finished value of column j - 1 only now is what keeps the
                    // diagonal readable in the next step.
                    costs[j - 1] = lastValue
                    lastValue = newValue
                }
            }
        }
        // No later step writes the last column, so it is stored after the inner loop. For "ab"
        // against "b" the final row ends at 1, which is one deletion.
        if (i > 0) costs[str2.length] = lastValue
    }
    // With an empty str1 only row zero runs, so the result is the length of str2.
    return costs[str2.length]
}

/**
 * Below API 23 nothing happens, so speed requests are ignored there. Pitch is pinned at 1, so
 * playback at another speed keeps the original voice pitch.
 */
fun MediaPlayer.setSpeed(speed: Float,): Unit {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val myPlayBack = PlaybackParams();
        myPlayBack.speed = speed
        myPlayBack.pitch = 1F
        myPlayBack.audioFallbackMode = PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT;
        this.playbackParams = myPlayBack;
    }
}

/**
 * Converts seconds to minutes and zero-padded seconds, dropping whole hours through the modulo.
 * For example 3725 seconds leaves 125, shown as "2:05". Values of an hour or more therefore wrap,
 * and "%1d" adds no padding to the minutes.
 */
fun formatTimeInSeconds(seconds: Long): String {
    return "%1d:%02d".format((seconds % (3600)) / 60, seconds % 60)
}

/**
 * Uses the same format and arithmetic as formatTimeInSeconds, so both return the same text for the
 * same input.
 */
fun formatTimeInSecondsSecondType(seconds: Long): String {
    return "%1d:%02d".format((seconds % (3600)) / 60, seconds % 60)
}

/**
 * Finds matches case-insensitively by searching lower-case copies, then bolds and colours each
 * match in a SpannableString of the original text. The search restarts one character after each
 * match, so overlapping hits are found too: "aa" in "aaa" is styled at 0 and at 1. A null argument
 * leaves the view untouched. The view text is set again after every match, and the last call
 * carries all the spans.
 */
fun TextView.setHighlightText(textToHightLight: String?, hightlightColor: Int) {
    if (textToHightLight != null) {
        var lowerText = this.text.toString().lowercase(Locale.getDefault())
        var to = textToHightLight.lowercase(Locale.getDefault())
        var offset = lowerText.indexOf(to, 0)
        val sb = SpannableString(this.text)
        var i = 0
        while (i < lowerText.length && offset != -1) {
            offset = lowerText.indexOf(to, i)
            if (offset == -1)
                break
            else {
                sb.setSpan(ForegroundColorSpan(hightlightColor), offset, offset + textToHightLight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.setSpan(StyleSpan(android.graphics.Typeface.BOLD), offset, offset + textToHightLight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.setText(sb, TextView.BufferType.SPANNABLE)
            }
            i = offset + 1
        }
    }
}

/**
 * Formats on an IO thread and assigns the text inside a main-thread coroutine, because views may
 * only be changed on the main thread.
 */
fun TextView.setDateDisplay(date: Date) {
    val scope = GlobalScope;
    scope.launch {
        val formattedDisplayDate = withContext(Dispatchers.IO) {
            return@withContext reformatDisplayDate(date, this@setDateDisplay.context)
        }
        launch(Dispatchers.Main) {
            this@setDateDisplay.text = formattedDisplayDate;
        }
    }
}

/**
 * The checks run in order. A date on yesterday's calendar day shows the localised "yesterday"
 * string, and a date today shows the time as "h:mm am". A date less than 7 whole days away shows
 * the weekday name, and anything else shows "dd/MM/yy". For example, three days ago gives a count
 * of 3 and prints the weekday, while ten days ago prints the numeric date. A future date yields a
 * negative count and takes the weekday branch.
 */
fun reformatDisplayDate(date: Date, context: Context): String {
    val dateFormat: SimpleDateFormat;
    // This check comes first, so a date from yesterday never reaches the time or weekday branches.
    // The AM and PM lower-casing applies only to the formatted branches.
    if (DateUtils.isToday(date.time + DateUtils.DAY_IN_MILLIS)) {
        return context.getString(R.string.label_yesterday);
    } else {
        if (DateUtils.isToday(date.time)) {
            dateFormat = SimpleDateFormat("h:mm aaa", Locale.getDefault());
        } else if (dayCountBetweenTwoDates(Date(), date) < 7){
            dateFormat = SimpleDateFormat("EEEE", Locale.getDefault());
        } else {
            dateFormat = SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        }
        return dateFormat.format(date).replace("AM", "am").replace("PM", "pm");
    }
}

/**
 * Counts whole 24-hour blocks from secondDate to firstDate, truncating toward zero, so 47 hours
 * gives 1. The result is negative when secondDate is later. Calendar days and clock changes are
 * not taken into account.
 */
fun dayCountBetweenTwoDates(firstDate: Date, secondDate: Date): Int {
    return ((firstDate.time - secondDate.time) / 1000 / 60 / 60 / 24).toInt();
}

/**
 * Reads the framework boolean resource "config_showNavigationBar". getIdentifier returns 0 when
 * the device does not define it, which makes the result false.
 */
fun hasNavBar(resources: Resources): Boolean {
    val id: Int = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    return id > 0 && resources.getBoolean(id)
}

/**
 * Takes the first character of the first and last space-separated words and upper-cases them, so
 * "alpha beta gamma" gives "AG" and "alpha" gives "A". After the trim, empty words from repeated
 * inner spaces are never first or last. The receiver must still contain a non-space character,
 * because first() on an empty word throws.
 */
fun String.getNameInitialLetters(): String {
    val name = this.trim()
    val arrayNameElement = name.split(" ");

    val firstNameString = if (arrayNameElement.isNotEmpty()) arrayNameElement.first().first().toString() else "";
    val lastNameString = if (arrayNameElement.size > 1) arrayNameElement.last().first().toString() else "";

    val displayText = "${firstNameString}${lastNameString}".trim().uppercase(Locale.getDefault());
    return displayText;
}

/**
 * Keeps whatever image the view already shows when no sender icon can be loaded.
 */
fun ImageView.setContactImage(voiceMail: VoiceMail) {
    loadRightIconForVoiceMailSender(this.context, voiceMail)?.let {
        setImageDrawable(it)
    }
}

/**
 * Reads the cached icon stored under the sender's phone number. On a miss it asks the voicemail to
 * refresh its contact icon and reads the file once more. A bitmap that is found is wrapped as a
 * circular RoundedBitmapDrawable; a null voicemail or a second miss returns null.
 */
fun loadRightIconForVoiceMailSender(context: Context, voiceMail: VoiceMail?): RoundedBitmapDrawable? {
    if (voiceMail != null) {
        var bitmap = loadVoiceMailIconFromDisk(voiceMail.senderPhoneNumber)
        if (bitmap == null) {
            voiceMail.updateContactIcon()
            bitmap = loadVoiceMailIconFromDisk(voiceMail.senderPhoneNumber);
        }
        if (bitmap != null) {
            val drawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap);
            drawable.isCircular = true;
            return drawable;
        }
        return null;
    } else {
        return null;
    }
}

/**
 * The path is the contact icon folder string followed directly by the phone number, which is the
 * same key generateContactIcon writes to. BitmapFactory.decodeFile returns null when the file is
 * absent or cannot be decoded.
 */
fun loadVoiceMailIconFromDisk(senderPhoneNumber: String): Bitmap? {
    return BitmapFactory.decodeFile(WorldVoiceMail.getContactIconFolder() + senderPhoneNumber);
}

/**
 * Masks the bitmap to a circle. After clearing the canvas to transparent it paints an opaque
 * circle, and SRC_IN then keeps only the source pixels where that circle was drawn. The radius is
 * half the width, so for a 100 by 60 bitmap the circle centred at (50, 30) touches the left and
 * right edges while the canvas cuts off its top and bottom.
 */
fun Bitmap.getRoundedVersion(): Bitmap {
    val output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint();
    val rect = Rect(0, 0, this.width, this.height)
    paint.setAntiAlias(true)
    canvas.drawARGB(0, 0, 0, 0)
    canvas.drawCircle((this.width / 2).toFloat(), (this.height / 2).toFloat(), (this.width / 2).toFloat(), paint);

    paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
    canvas.drawBitmap(this, rect, rect, paint)
    return output
}

/**
 * Sends one voicemail list request per account value and passes any returned voicemails to
 * processIncomingVoiceMails. onComplete runs inside each request's callback, even when the
 * response is null. With several accounts it fires several times, and with none it never fires.
 */
fun refreshWithServer(onComplete: () -> Unit) {
    WorldVoiceMail.appInstance().accounts.forEach { account ->
        GetVoiceMailListRequest(account.value) { _, response ->
            val result = response as GetVoiceMailListResponse?
            if (result != null) {
                val unNotifiedVoiceMails = result.returnedVoiceMails
                if (unNotifiedVoiceMails.isNotEmpty()) {
                    // Processing is launched on a background coroutine, so onComplete below can
                    // run before the voicemails are corrected and stored.
                    processIncomingVoiceMails(unNotifiedVoiceMails);
                }
            }
            onComplete();
        }
    }
}

/**
 * Runs on an IO coroutine in three passes. First each voicemail's transcription and spam flags are
 * updated, then the whole list is inserted, and only after that does each one start its network
 * follow-up, so the stored rows already carry the corrected fields. A voicemail with audio to
 * fetch is downloaded. A missed call, or one without a remote path, asks the server to mark it
 * delivered unless transState is 2.
 */
private fun processIncomingVoiceMails(voicemails: MutableList<VoiceMail>) {
    GlobalScope.launch(Dispatchers.IO) {
        for (voicemail: VoiceMail in voicemails) {
            processIncomingVoiceMail(voicemail);
        }
        val dataRepository = WorldVoiceMail.appInstance().dataRepository;
        dataRepository.insertVoiceMails(voicemails);
        for (voicemail: VoiceMail in voicemails) {
            if (!voicemail.isMissedCall && voicemail.remoteFilePath.isNotEmpty()) {
                voicemail.downloadVoiceMail({
                    // The result callbacks launch child coroutines of this job on the main thread,
                    // so the log lines are written there.
                    launch(Dispatchers.Main) { voicemail.log("Download file success") }
                }, {
                    launch(Dispatchers.Main) { voicemail.log("Download file fail") }
                })
            } else {
                if (voicemail.transState != 2) {
                    voicemail.requestServerMarkDelivered({
                        launch(Dispatchers.Main) { voicemail.log("Mark delivered success") }
                    }, {
                        launch(Dispatchers.Main) { voicemail.log("Mark delivered fail") }
                    });
                }
            }
        }
    }
}

/**
 * Updates one voicemail's fields in place, in three steps. An unread voicemail with a
 * transcription gets its phone numbers corrected. A voicemail not yet flagged as spam is flagged
 * when its sender is in the spammer table. With automatic detection on, a voicemail that is still
 * not spam, has no Android contact id (null or -1) and has a transState of 3 is passed to
 * scanSpamVoiceMail. The spammer lookup runs first, so known spammers skip the classifier.
 */
private suspend fun processIncomingVoiceMail(voiceMail: VoiceMail) {
    val originTransript = voiceMail.transcription;
    Log.d("EnhanceTranscription", "Before checking $originTransript")
    if (originTransript.isNotEmpty() && !voiceMail.isRead) {
        val afterPhoneCorrection = checkAndCorrectPhoneNumberOnTranscriptionAndroidVersion(originTransript);
        Log.d("EnhanceTranscription", "After checking $afterPhoneCorrection");
        voiceMail.transcription = afterPhoneCorrection
    }
    if (voiceMail.isSpamVoiceMail == false) {
        // check if the sender is in the spammer list
        val dataRepository = WorldVoiceMail.appInstance().dataRepository;
        val findSpamRecord = dataRepository.getSpammer(voiceMail.senderPhoneNumber)
        voiceMail.isSpamVoiceMail = findSpamRecord != null
    }
    if (WorldVoiceMail.appInstance().isEnabledAutomaticSpamDetectionFunction && voiceMail.isSpamVoiceMail == false) {
        if (voiceMail.androidContactId == null || voiceMail.androidContactId == -1L) {
            if (voiceMail.transState == 3) {
                WorldVoiceMail.appInstance().scanSpamVoiceMail(arrayListOf(voiceMail), onComplete = {
                    voiceMail.log("Finish scanning spam for new voicemail $originTransript!")
                })
                // This line logs even when scanSpamVoiceMail does nothing, which happens when the
                // default classifier name is not "naivebayes".
                voiceMail.log("Finish checking suspected spam")
            }
        }
    }
}

/**
 * Probes the server with one voicemail list request per account. Success calls onSuccess, any
 * other status calls onRequestFail, and onComplete follows either one, so with several accounts
 * each callback can run several times.
 */
fun Application.checkConnectionToServer(onSuccess: () -> Unit, onRequestFail: () -> Unit, onComplete: () -> Unit) {
    WorldVoiceMail.appInstance().accounts.forEach { account ->
        GetVoiceMailListRequest(account.value) { requestStatus, _ ->
            if (requestStatus == BaseRequest.RequestStatuses.Success) {
                onSuccess();
            } else {
                onRequestFail();
            }
            onComplete();
        }
    }
}

/**
 * Uses the activeNetworkInfo check. A missing connectivity service or no active network counts as
 * offline.
 */
private fun hasNetworkAvailable(context: Context): Boolean {
    val service = Context.CONNECTIVITY_SERVICE
    val manager = context.getSystemService(service) as ConnectivityManager?
    val network = manager?.activeNetworkInfo
    return (network?.isConnected ?: false)
}

/**
 * On an IO coroutine, reports true only when the device has a network and a request to
 * WorldVoiceMail.WP_API_URL answers HTTP 200. Connect and read each time out after 1000 ms, and an
 * IOException such as a timeout gives false. onComplete is called on the main thread on every path
 * that does not throw.
 */
fun Application.hasServerConnected(context: Context, onComplete: (Boolean) -> Unit) {
    val scope = GlobalScope;
    scope.launch(Dispatchers.IO) {
        var isHost = false
        if (hasNetworkAvailable(context)) {
            try {
                val url = URL(WorldVoiceMail.WP_API_URL)
                val urlc: HttpURLConnection? = url.openConnection() as HttpURLConnection
                if (urlc != null) {
                    urlc.setRequestProperty("User-Agent", "Test")
                    urlc.setRequestProperty("Connection", "close")
                    urlc.connectTimeout = 1000
                    urlc.readTimeout = 1000
                    urlc.connect()
                }
                // Reading responseCode waits for the reply. The connection keeps the code, so the
                // second read below returns the same value.
                log("hasServerConnected: ${urlc?.responseCode == 200}")
                isHost = (urlc?.responseCode == 200)
            } catch (e: IOException) {
                e.printStackTrace()
                log("Error checking server connection")
            }
        } else {
            log("Server is unavailable!")
        }

        withContext(Dispatchers.Main) {
            onComplete(isHost);
        }
    }
}

/**
 * Keeps the receiver's elements, in order and with duplicates, that are not equal to any element
 * of the argument. The argument is copied into a set once, so each membership check is a hash
 * lookup. For example [1, 2, 2, 3] with [2] gives [1, 3].
 */
fun <T> Collection<T>.filterNotIn(collection: Collection<T>): Collection<T> =
    collection.toSet().let { set -> this.filter { it !in set } }

/**
 * Returns null instead of throwing when the id cannot be resolved or any other exception occurs,
 * so callers must handle a missing colour.
 */
fun Context.getMyColor(colorRes: Int): Int? = try {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.getColor(colorRes);
    } else {
        @Suppress("DEPRECATION")
        ContextCompat.getColor(this, colorRes);
    }
} catch (e: Exception) {
    null;
}

/**
 * use closes both streams even if copying fails. The file is overwritten, not appended to.
 */
fun File.copyInputStreamToFile(inputStream: InputStream) {
    inputStream.use { input ->
        this.outputStream().use { fileOut ->
            input.copyTo(fileOut)
        }
    }
}

/**
 * Creates missing parent folders and the file, then writes the bitmap as WEBP at quality 50,
 * replacing any earlier contents. Every exception is printed and swallowed, so callers get no
 * signal that the write failed.
 */
fun Bitmap.copyToFile(filePath: String) {
    try {
        val file = File(filePath);
        if (!file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.createDirectories(Paths.get(filePath).parent);
            } else {
                val storeDirection = file.parentFile
                if (storeDirection != null && !storeDirection.exists()) {
                    storeDirection.mkdirs() //Create all folder included parents
                }
            }
            file.createNewFile()
        }
        val fileOut = FileOutputStream(file)
        this.compress(Bitmap.CompressFormat.WEBP, 50, fileOut)
        fileOut.flush()
        fileOut.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Writes the icon that loadVoiceMailIconFromDisk reads, at the contact icon folder plus the phone
 * number. It acts only for a positive contact id, a non-blank display name and a granted
 * READ_CONTACTS permission; otherwise nothing is written. When the provider has a photo for the
 * contact, the photo is copied byte for byte. Otherwise a placeholder built from the display name
 * is saved.
 */
fun Application.generateContactIcon(androidContactId: Long?, displayName: String?, phoneNumber: String) {
    if ((androidContactId ?: -1L) > 0) {
        if (displayName != null && displayName.isNotBlank()) {
            val path = WorldVoiceMail.getContactIconFolder() + phoneNumber
            if (ContextCompat.checkSelfPermission(WorldVoiceMail.appInstance(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                try {
                    val resolver = WorldVoiceMail.appInstance().contentResolver
                    // The let only satisfies the compiler. The id cannot be null here, because the
                    // check above required it to be positive.
                    val uri = androidContactId?.let { ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, it) }
                    // openContactPhotoInputStream returns null when the contact has no photo,
                    // which selects the placeholder branch below.
                    val inputStream: InputStream? = uri?.let { u -> ContactsContract.Contacts.openContactPhotoInputStream(resolver, u) }
                    if (inputStream != null) {
                        val location = File(path)
                        if (!location.exists()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Files.createDirectories(Paths.get(path).parent);
                            } else {
                                val storeDirectory = location.parentFile
                                if (storeDirectory != null && !storeDirectory.exists()) {
                                    storeDirectory.mkdirs() //Create all folder included parents
                                }
                            }
                            location.createNewFile();
                        }
                        location.copyInputStreamToFile(inputStream);
                        inputStream.close()
                        println("Copy contact icon to app storage");
                    } else {
                        // The placeholder gets the whole display name (singleCharacter false) and
                        // is stored as WEBP by copyToFile, which catches its own exceptions.
                        // Around this block only IOException is caught.
                        displayName.generateInitialBitmap(false).copyToFile(path);
                    }
                } catch (e: IOException) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/**
 * With singleCharacter true only the first character is used, so the receiver must not be empty.
 * The text, the size 40f and the default avatar colour go to
 * ProfilePlaceholder.generateCircleBitmap; getMyColor returns that colour as null when it cannot
 * be resolved.
 */
fun String.generateInitialBitmap(singleCharacter: Boolean): Bitmap {
    val context = WorldVoiceMail.appInstance();
    val user = if (singleCharacter) first().toString() else this
    return ProfilePlaceholder.generateCircleBitmap(context, 40f, user, WorldVoiceMail.appInstance().getMyColor(R.color.default_color_contact_avatar));
}

/**
 * Treats the keyboard as shown when the part of the root view below the visible window frame is
 * more than 15% of the root height. With a root of 2000 px, a frame bottom of 1200 hides 800 px,
 * which is above the 300 px limit, so the keyboard counts as shown. A bottom of 1900 hides 100 px
 * and counts as hidden. The state starts as null, so the first layout pass always fires one
 * callback.
 */
fun View.detectKeyBoardVisibility(
    onKeyBoardVisisible: () -> Unit,
    OnKeyBoardInVisibile: () -> Unit,
) {
    var keyBoardWasVisible: Boolean? = null
    this.getViewTreeObserver()
        .addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            this.getWindowVisibleDisplayFrame(r)
            val screenHeight: Int = this.getRootView().getHeight()
            val keypadHeight = screenHeight - r.bottom;

            val keyBoardVisible = keypadHeight > screenHeight * 0.15;
            // The callbacks change the layout, which calls this again: they run only on a change.
            if (keyBoardVisible == keyBoardWasVisible) return@OnGlobalLayoutListener
            keyBoardWasVisible = keyBoardVisible
            if (keyBoardVisible) {
                onKeyBoardVisisible();
            } else {
                OnKeyBoardInVisibile();
            }
        });
}

/**
 * Reads the span's range and flags before removing it, because a removed span no longer reports a
 * start or end. The ClickableSpan added in its place sends the URL to the callback instead of the
 * URLSpan's default view action.
 */
private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan, onUserClickLink: (String) -> Unit) {
    val start = strBuilder.getSpanStart(span)
    val end = strBuilder.getSpanEnd(span)
    val flags = strBuilder.getSpanFlags(span)
    val clickable: ClickableSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            onUserClickLink(span.url);
        }
    }
    strBuilder.setSpan(clickable, start, end, flags)
    strBuilder.removeSpan(span)
}

/**
 * Converts the HTML, replaces every URLSpan in it, then sets LinkMovementMethod, without which the
 * ClickableSpans would not receive taps.
 */
fun TextView.setTextViewHTML(html: String, onUserClickLink: (String) -> Unit) {
    val sequence: CharSequence = Html.fromHtml(html)
    val strBuilder = SpannableStringBuilder(sequence)
    val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
    for (span in urls) {
        makeLinkClickable(strBuilder, span, onUserClickLink)
    }
    this.setText(strBuilder)
    this.setMovementMethod(LinkMovementMethod.getInstance());
}

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context such as the
 * application. If no app can view the URL, startActivity throws ActivityNotFoundException to the
 * caller.
 */
fun Context.openAWebPage(url: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    this.startActivity(intent)
}

/**
 * Tags the message with the receiver's simple class name, so calls from different classes can be
 * filtered apart. Anonymous classes have an empty simple name.
 */
fun Any.log(message: String) = Log.d(this.javaClass.simpleName, message)

/**
 * Converts dp to pixels with the context's display density and truncates the result. For example
 * 10 dp at density 2.75 is 27.5, returned as 27.
 */
fun Context.convertToPx(dpSize: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, this.resources.displayMetrics).toInt()

/**
 * Parses the string with a default DocumentBuilderFactory, which is not namespace-aware. Malformed
 * XML throws a SAXException.
 */
fun String.toXml(): Document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(this)))

/**
 * Compares the lists element by element, in order, using VoiceMail's equals. The size check
 * matters because zip stops at the end of the shorter list.
 */
fun listsEqual(list1: List<VoiceMail>, list2: List<VoiceMail>): Boolean =  list1.size == list2.size && list1
    .zip(list2)
    .all { (x, y) ->  x==y }

/**
 * Both branches return UTF-8. StandardCharsets needs API 19, so older devices look the charset up
 * by name.
 */
fun getCharset(): Charset {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        StandardCharsets.UTF_8;
    } else {
        Charset.forName("UTF-8");
    }
}

/**
 * Parses with libphonenumber, using the default locale's country as the region for numbers written
 * without "+". Only the FIXED_LINE type is accepted, so a number reported as FIXED_LINE_OR_MOBILE
 * returns false. Blank input and any parse failure also give false.
 */
fun String.isValidLandLineNUmber(): Boolean {
    if (this.isBlank()) {
        return false
    }

    val phoneUtils = PhoneNumberUtil.getInstance();
    return try {
        val number = phoneUtils.parse(this, Locale.getDefault().country)
        phoneUtils.getNumberType(number) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE
    } catch (e: Exception) {
        false
    }
}

/**
 * Posts one notification per voicemail, keyed by the voicemailId tag together with notificationId.
 * On API 24 and later it also posts a group summary under untagged id 0, and both join the group
 * named after the package. Tapping the item opens VoiceMailActivity in a fresh task with
 * "notifiedVoiceMailData" set to voicemailId. On API 26 and later channelId must name an existing
 * channel, and createNotificationChannel below registers only "my_channel_01".
 */
fun Application.displayVoicemailNotificationDetail(contentTitle: String,
                                                   contentText: String,
                                                   smallIconResID: Int,
                                                   largeIconBitmap: Bitmap,
                                                   defaultSoundUri: Uri,
                                                   voicemailId: String,
                                                   notificationId: Int,
                                                   channelId: String,
                                                   isUrgent: Boolean) {

    val intent = Intent(this, VoiceMailActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putExtra("notifiedVoiceMailData", voicemailId);

    val mainIntent = Intent(this, VoiceMailActivity::class.java)
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    mainIntent.putExtra("notifiedVoiceMailData", voicemailId)

    // Using notificationId as the request code keeps a separate PendingIntent per voicemail.
    // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same code, so its extra
    // always carries the latest id.
    val mainPendingIntent = PendingIntent.getActivity(this, notificationId, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT)
    val groupId = this.packageName
    // The priority setting only takes effect below API 26; from API 26 the channel importance
    // decides how the notification is presented.
    val notification = NotificationCompat.Builder(this, channelId)
        .setSmallIcon(smallIconResID)
        .setContentTitle(contentTitle)
        .setContentText(contentText)
        .setLargeIcon(largeIconBitmap)
        .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
        .setPriority(if (isUrgent) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
        .setColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary
        ))
        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        .setSound(defaultSoundUri)
        .setContentIntent(mainPendingIntent)
        .setGroup(groupId)
        .setAutoCancel(true)
        .build();
    val summaryNotification = NotificationCompat.Builder(this, channelId)
        .setContentTitle(getString(R.string.summary_notification_title))
        .setContentText(getString(R.string.summary_notification_content_text))
        .setSmallIcon(smallIconResID)
        //build summary info into InboxStyle template
        .setStyle(NotificationCompat.InboxStyle()
            .setBigContentTitle(getString(R.string.summary_notification_title))
            .setSummaryText(getString(R.string.summary_notification_content_text)))
        .setGroup(groupId)
        .setGroupSummary(true)
        .build();
    createNotificationChannel()
    with(NotificationManagerCompat.from(this)){
        notify(voicemailId, notificationId, notification)
        // The summary is posted only above API 23. dismissGeneralVoicemailNotification and
        // dismissNotificationGroup remove it through the same untagged id 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            notify(0, summaryNotification)
    }
}

/**
 * Cancels untagged id 0, which is the group summary. notifyNewVoicemail posts with a tag, so its
 * notification is not matched by this call.
 */
fun Application.dismissGeneralVoicemailNotification() {
    with(NotificationManagerCompat.from(this)) {
        cancel(0);
    }
}

/**
 * Posts one general notification under a fixed tag and id 0, so a later call replaces it instead
 * of adding another. It shares the package group with the per-voicemail items. Its tap intent,
 * also with request code 0 and FLAG_CANCEL_CURRENT, opens VoiceMailActivity in a fresh task
 * without a voicemail extra.
 */
fun Application.notifyNewVoicemail(title: String, text: String) {

    val intent = Intent(this, VoiceMailActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    val intent2 = Intent(this, VoiceMailActivity::class.java)
    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    val pendingIntent2 = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT)
    val notification = NotificationCompat.Builder(this, "my_channel_01")
        .setSmallIcon(R.drawable.worldvoicemailiconwhite)
        .setContentTitle(title)
        .setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        .setGroup(this.packageName)
        .setContentIntent(pendingIntent2)
        .setAutoCancel(true)
        .build()
    createNotificationChannel()
    with(NotificationManagerCompat.from(this)) {
        notify(ApplicationContract.toString() + ".GENERAL_VOICEMAIL_NOTIFICATION_ID", 0, notification);
    }
}

/**
 * Registers "my_channel_01" with the app name and a description. Calling it again with the same id
 * does not add a second channel, so it can run before every post.
 */
fun Application.createNotificationChannel() {
    // Notification channels exist only on API 26+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channelName = getString(R.string.app_name);
        val channelDescription = getString(R.string.channel_description);
        val importance = NotificationManager.IMPORTANCE_DEFAULT;
        val channel = NotificationChannel("my_channel_01", channelName, importance).apply {
            description = channelDescription
        }
        // Register the channel with the system
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
        notificationManager.createNotificationChannel(channel);
    }
}

/**
 * Cancels the summary at id 0 unless the API is 23 or later and more than one notification is
 * active. The count includes the summary itself, so a summary with one child (2 active) is kept
 * while a lone summary (1 active) is removed. Below API 23 activeNotifications is unavailable, and
 * the summary is always cancelled.
 */
fun Application.dismissNotificationGroup() {
    val notificationManager: NotificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        notificationManager.activeNotifications.size > 1)) {
        // Cancel the group summary notification
        notificationManager.cancel(0)
    }
}

/**
 * Shows the dialog only when there is no subscription and WorldVoiceMail.promptUserResubscribe is
 * still false. The dismiss listener sets that flag, and every button also dismisses the dialog, so
 * the dialog does not appear again while the flag stays set. Subscribe calls resubscribe and
 * Dismiss only closes the dialog. When diversion is enabled, a third button calls undivert and the
 * message mentions that option.
 */
fun Activity.promptUserSubscribe(resubscribe: () -> Unit, undivert: () -> Unit) {
    if (!WorldVoiceMail.appInstance().hasSubscrip && !WorldVoiceMail.promptUserResubscribe) {
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle(R.string.title_dialog_prompt_user_subscribe)
            .setPositiveButton(R.string.label_button_subscribe_dialog) { dialog, id ->
                resubscribe();
            }.setNeutralButton(R.string.label_button_dismiss) { dialog, which -> dialog.dismiss() }.setOnDismissListener {
                WorldVoiceMail.promptUserResubscribe = true;
            }
        if (WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion()) {
            builder.setNegativeButton(R.string.label_button_call_to_deactivate_dialog) {dialog, which ->
                undivert();
            }.setMessage(R.string.content_dialog_prompt_user_subscribe_or_undivert)
        } else {
            builder.setMessage(R.string.content_dialog_prompt_user_subscribe)
        }

        val dialog = builder.create();

        dialog.show()

    }
}

/**
 * Opens a chooser of apps that handle plain-text sends, addressed to the support address from
 * resources. Any exception from starting it is caught and dropped.
 */
fun Activity.emailForHelp(emailSubject: String, emailBody: String) {
    val to = getString(R.string.pref_support_email)
    val email = Intent(Intent.ACTION_SEND)
    email.data = Uri.parse("mailto:")
    email.type = "text/plain"
    email.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
    email.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
    email.putExtra(Intent.EXTRA_TEXT, emailBody)

    try {
        startActivity(Intent.createChooser(email, getString(R.string.prompt_choose_email_client)))
    } catch (ex: java.lang.Exception) {
    }
}

/**
 * On API 24 and later, FROM_HTML_MODE_COMPACT separates block elements with single line breaks;
 * older versions use the one-argument form.
 */
@Suppress("DEPRECATION")
fun TextView.setHtmlText(text: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
    } else {
        this.text = Html.fromHtml(text);
    }
}

/**
 * Keeps only "+" and ASCII digits, wherever they appear, so "+61 (4) 12-3" gives "+614123".
 */
fun String.removeAllSpaceAndSpecialCharacters(): String {
    val regex = Regex("[^+0-9]")
    return regex.replace(this, "")
}

/**
 * Sets the width to the display width minus offset and the height to percentage of the display
 * height. On a 1080 by 2340 display, 0.3 with an offset of 40 gives 1040 by 702 pixels.
 * LinearLayout.LayoutParams only fit a view whose parent is a LinearLayout.
 */
@Suppress("DEPRECATION")
fun ImageView.setWeight(percentage: Float, windowManager: WindowManager, offset: Int) {
    val display = windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    val screenHeight: Int = size.y
    val screenWidth: Int = size.x - offset;
    val layoutParams = LinearLayout.LayoutParams(screenWidth, (screenHeight * percentage).toInt());
    this.layoutParams = layoutParams
}

/**
 * Dispatches only for the "naivebayes" classifier name. Any other name does nothing, and
 * onComplete is never called.
 */
fun Application.scanSpamVoiceMail(voiceMails: List<VoiceMail>, onComplete: () -> Unit) {
    if (WorldVoiceMail.appInstance().defaultClassifierName == "naivebayes") {
        scanSpamViaNaiveBayesLibrary(voiceMails, onComplete);
    }
}

/**
 * Marks each voicemail as suspected spam when the classifier's prediction for its transcription is
 * exactly "SPAM", and clears the mark for any other label. A missing classifier or a null
 * prediction leaves the flag as it was. onComplete runs once, after all voicemails, on the calling
 * thread.
 */
fun scanSpamViaNaiveBayesLibrary(voiceMails: List<VoiceMail>, onComplete: () -> Unit) {
    voiceMails.forEach {voiceMail ->
        val result = WorldVoiceMail.appInstance().naiveBayesSpamClassifier?.predict(voiceMail.transcription);
        if (result != null) {
            val score = result == "SPAM"
            if (score != voiceMail.isSuspectedSpamContent) {
                voiceMail.isSuspectedSpamContent = score;
            }
        }
    }
    onComplete();
}

/**
 * Requests a score for each voicemail and returns at once, so onComplete runs here before any
 * answer arrives. A failed request falls back to scanSpamUsingTensorflow for that voicemail, which
 * calls onComplete again, so the callback can run more than once. With a threshold of 70, scores
 * [0.2, 0.8] give 80 > 70 and mark the voicemail.
 */
fun Application.scanSpamThroughBackend(voiceMails: List<VoiceMail>, onComplete: () -> Unit) {
    voiceMails.forEach {voiceMail ->
        this.requestDetectSpamThroughBackend(voiceMail.transcription, { score ->
            if (score != null) {
                // score[1] is read as the spam probability, scaled to a percentage and compared with
                // percentageToDetermineSpamText. Only lists with 2 or more scores are used.
                if (score.size > 1)  {
                    val testResult = (score[1] * 100 > WorldVoiceMail.appInstance().percentageToDetermineSpamText)
                    if (testResult != voiceMail.isSuspectedSpamContent) {
                        voiceMail.isSuspectedSpamContent = testResult;
                    }
                }
            }
        }, {
            scanSpamUsingTensorflow(arrayListOf(voiceMail), onComplete);
        })
    }
    onComplete();
}

/**
 * On success, passes on the first score list from the response. That value is null when the
 * response has another type or any part of the path is missing, and a null still goes to
 * onRequestSuccess. Any other status calls onRequestFail.
 */
fun Application.requestDetectSpamThroughBackend(text: String, onRequestSuccess: (List<Double>?) -> Unit, onRequestFail: () -> Unit) {
    ClassifySpamTextRequest(text, { requestStatus, response ->
        if (requestStatus == BaseRequest.RequestStatuses.Success) {
            val score = (response as? ClassifySpamTextResponse)?.resultObject?.outputs?.scores?.firstOrNull()
            val scoreText = "Result $score"
            println(scoreText);
            onRequestSuccess(score)
        } else {
            onRequestFail();
        }
    })
}

/**
 * Gives each non-empty, lower-cased and trimmed transcription to the interpreter as padded tokens,
 * and updates isSuspectedSpamContent in the result callback. The text is marked spam only when the
 * spam score beats ham and its rounded percentage reaches the threshold. With a threshold of 80,
 * spam 0.88 rounds to 88 and marks it, while spam 0.55 rounds to 55 and clears it; a tie counts as
 * ham. onComplete runs once, right after classify returns, not from inside the result callbacks.
 */
fun Application.scanSpamUsingTensorflow(voiceMails: List<VoiceMail>, onComplete: () -> Unit) {
    WorldVoiceMail.appInstance().spamClassifier.classify(WorldVoiceMail.appInstance().maxLengthSpamClassification, { classifier, mInterpreter ->
        voiceMails.forEach { voiceMail ->
            val inputTextOriginal = voiceMail.transcription
            val inputText: String = inputTextOriginal.lowercase().trim();
            if (!TextUtils.isEmpty(inputText)) {
                val tokens = classifier.tokenize(inputText)
                mInterpreter.classifySequence(classifier.padSequence(tokens),
                    WorldVoiceMail.appInstance().maxLengthSpamClassification,
                    {
                        log("$inputText ===> Input text changed before classification")
                    },
                    { ham, spam ->
                        // Tokens of the text, and those of them found in the vocabulary.
                        val wordsFoundRatio = Pair(tokens.size, tokens.count { it != 0 })
                        println("$inputText ==> Input words string: ${wordsFoundRatio.second} / ${wordsFoundRatio.first}")

                        // Predicting text contains numeric tokens only
                        if (wordsFoundRatio.first > 0 && wordsFoundRatio.second == 0) {
                            // In this branch every token is 0, so the voicemail's flag is left as
                            // it was; the empty-token branch below does the same.
                            println("$inputText ===> Number only")

                        } // Predicting text does not contains any token
                        else if (wordsFoundRatio.first <= 0) {
                            println("$inputText ===> No-Token")


                        } // Predicting text contains text tokens
                        else {
                            println("$inputText ===> ")
                            run {
                                val classText = if (spam > ham) "SPAM" else "HAM"
                                val confidence: Float = maxOf(ham, spam)
                                // Only this branch sets or clears the flag. A HAM result, or a
                                // SPAM result below the threshold, sets it to false.
                                if (classText == "SPAM" && (confidence * 100).roundToInt() >= WorldVoiceMail.appInstance().percentageToDetermineSpamText) {
                                    // This is a spam voice mail
                                    if (voiceMail.isSuspectedSpamContent != true) {
                                        voiceMail.isSuspectedSpamContent = true;
                                    }
                                } else {
                                    voiceMail.isSuspectedSpamContent = false;
                                }
                                println("$inputText Classification result: $classText ${(confidence * 100).roundToInt()}% sure")
                            }
                        }
                    })
            }
        }
    });
    onComplete();
}

/**
 * The receiver must be the WorldVoiceMail application, or the cast throws. Critical messages are
 * always sent, and others only when normalNum equals debugPhoneNumber. AppLogRequest is created
 * inside nested IO coroutines, so the caller does not wait for it.
 */
fun Application.sendLogToServer(message : String, type : String, isCritical: Boolean = false){
    val app = this as WorldVoiceMail
    if (!isCritical) {
        if (app.normalNum == app.debugPhoneNumber) {
            GlobalScope.launch(Dispatchers.IO) {
                GlobalScope.launch(Dispatchers.IO) {
                    AppLogRequest(message, type)
                }
            }
        }
    }else{
        GlobalScope.launch(Dispatchers.IO) {
            GlobalScope.launch(Dispatchers.IO) {
                AppLogRequest(message, type)
            }
        }
    }
}

/**
 * Returns null when the receiver is not WorldVoiceMail or when Gson fails on the stored JSON. A
 * stored JSON null also comes back as null.
 */
fun Application.loadUserAcccountSettingsFromLocalStorage(): UserAccountSetting? {
    if (this is WorldVoiceMail) {
        val rawData = this.appSettingRawData;
        try {
            return Gson().fromJson(rawData, UserAccountSetting::class.java);
        } catch (e: Exception) {
            return null;
        }
    } else {
        return null;
    }
}

/**
 * Gson turns a null setting into the text "null", which the loader above parses back to null. A
 * receiver that is not WorldVoiceMail saves nothing.
 */
fun Application.saveStateOfUserAccountSettings(userAccountSetting: UserAccountSetting?) {
    if (this is WorldVoiceMail) {
        val jsonString = Gson().toJson(userAccountSetting)
        this.saveAppSettingsRawData(jsonString);
    }
}

/**
 * Copies the asset to filesDir/savedFilePath/fileName, creating the folder first. It returns the
 * asset stream, which has been read to its end and is still open. It returns null when the folder
 * neither exists nor can be created.
 */
fun AssetManager.copyFileToLocalStorage(fileName: String, savedFilePath: String, context: Context): InputStream? {
    val inputStream = this.open(fileName);

    val fileStorage = File(context.filesDir, savedFilePath)
    val isStorageReady = if (!fileStorage.exists()) fileStorage.mkdirs() else true
    if (isStorageReady) {
        inputStream.copyInputStreamToFile(File(fileStorage,fileName));
        return inputStream
    }
    return null;
}

/**
 * Writes the stream into filesDir/savedFilePath with a 1 KiB buffer, creating the file first. Copy
 * errors are printed and swallowed, and the input stream is left open.
 */
private fun copyInputStreamToFile(inputStream: InputStream, savedFilePath: String, context: Context) {
    val fileStorage = File(context.filesDir, savedFilePath);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Files.createDirectories(Paths.get(savedFilePath).parent);
    } else {
        val storeDirection = File(fileStorage.parent)
        if (!storeDirection.exists()) {
            storeDirection.mkdirs() //Create all folder included parents
        }
    }
    if (!fileStorage.exists()) {
        fileStorage.createNewFile();
    }
    try {
        FileOutputStream(fileStorage).use { output ->
            val buffer = ByteArray(1024) // or other buffer size
            var read: Int = inputStream.read(buffer)
            while (read != -1) {
                output.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

@Throws(IOException::class)
fun InputStream.copyInputStreamToFile(file: File) {
    FileOutputStream(file).use { output ->
        val buffer = ByteArray(1024) // or other buffer size
        var read: Int = this.read(buffer)
        while (read != -1) {
            output.write(buffer, 0, read)
            read = this.read(buffer)
        }
    }
}

/**
 * Copies an asset into a new temporary file and returns a stream over the copy. The suffix has no
 * dot, so the file name ends directly in "txt", as in "temp1234txt".
 */
fun Application.getFileInputStream(fileName: String): FileInputStream{
    val file = this.assets.open(fileName)

    val filePath = File.createTempFile("temp", "txt")
    this.copyInputStreamToFile(file, filePath)

    return FileInputStream(filePath)
}

/**
 * Runs the same 1 KiB copy loop as InputStream.copyInputStreamToFile, taking the stream as an
 * argument. use closes the output; the input is not closed.
 */
fun Application.copyInputStreamToFile(inputStream: InputStream, file: File) {
    FileOutputStream(file).use { output ->
        val buffer = ByteArray(1024) // or other buffer size
        var read: Int = inputStream.read(buffer)
        while (read != -1) {
            output.write(buffer, 0, read)
            read = inputStream.read(buffer)
        }
    }
}

/**
 * Tags the report with normalNum, then logs the extra text and, for a Volley error that carries a
 * network response, that response as JSON. The logs are written before recordException so that
 * Crashlytics attaches them to this non-fatal report.
 */
fun Application.sendNetworkErrorLogToFirebase(error: Exception, additionalInfo: String) {
    FirebaseCrashlytics.getInstance().setUserId(WorldVoiceMail.appInstance().normalNum);
    FirebaseCrashlytics.getInstance().log(additionalInfo);
    if (error is VolleyError) {
        error.networkResponse?.let {
            FirebaseCrashlytics.getInstance().log(Gson().toJson(error.networkResponse));
        }
    }
    FirebaseCrashlytics.getInstance().recordException(error);
}

/**
 * Uses the same user tagging as the other reporters, but writes no extra log lines.
 */
fun Application.sendErrorLogToFirebase(error: Exception) {
    FirebaseCrashlytics.getInstance().setUserId(WorldVoiceMail.appInstance().normalNum);
    FirebaseCrashlytics.getInstance().recordException(error);
}

/**
 * Logs the request's string form and its header names before recording the error. A null request
 * skips the request line and logs "null" in place of the header names.
 */
fun Application.sendNetworkErrorLogToFirebase(error: Exception, request: StringRequest?) {
    FirebaseCrashlytics.getInstance().setUserId(WorldVoiceMail.appInstance().normalNum);
    request?.let {
        FirebaseCrashlytics.getInstance().log(it.toString())
    }
    // Only header names are logged; values may carry credentials
    FirebaseCrashlytics.getInstance().log(request?.headers?.keys?.toList().toString());
    if (error is VolleyError) {
        error.networkResponse?.let {
            FirebaseCrashlytics.getInstance().log(Gson().toJson(error.networkResponse));
        }
    }
    FirebaseCrashlytics.getInstance().recordException(error);
}

/**
 * Formats a number nationally when its country code matches the current network's country,
 * otherwise internationally, and removes the spaces. The code is read after a leading "+" up to
 * the first "(", else the first "-", else the first space; a number without "+" counts as local.
 * On a GB network "+44 7700 900123" gives "07700900123", while on a US network it gives
 * "+447700900123". A parse failure returns the input unchanged.
 */
fun String.fixPhoneNumber(ctx: Context): String {
    val phoneNumber = this
    val telMgr = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val currentIso = telMgr.networkCountryIso.uppercase()
    val instance: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    // libphonenumber returns 0 for a region it does not know. An unknown network country therefore
    // never matches a "+" number, and such numbers are formatted internationally.
    val currentCountryCode = java.lang.String.format("%d", instance.getCountryCodeForRegion(currentIso));
    var formattedPhoneNumber = currentCountryCode
    if (phoneNumber.indexOf("+") == 0) {
        val iParenthesis = phoneNumber.indexOf("(")
        val iPlus = phoneNumber.indexOf("-")
        val iSpace = phoneNumber.indexOf(" ")
        when {
            // The checks run in this order whatever the positions, so a "(" anywhere wins over an
            // earlier "-" or space.
            iParenthesis != -1 -> formattedPhoneNumber = phoneNumber.substring(1, iParenthesis)
            iPlus != -1 -> formattedPhoneNumber = phoneNumber.substring(1, iPlus)
            iSpace != -1 -> formattedPhoneNumber = phoneNumber.substring(1, iSpace)
        }
    }
    var numberWithoutFormat: Phonenumber.PhoneNumber
    val numberFormat: String
    return try {
        numberWithoutFormat = instance.parse(phoneNumber, currentIso)
        if (currentCountryCode.compareTo(formattedPhoneNumber) == 0) { // national format
            numberFormat = instance.format(numberWithoutFormat, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        } else { // international format
            numberFormat = instance.format(numberWithoutFormat, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        }
        val result = numberFormat.replace(" ", "")
        result
    } catch (e: NumberParseException) {
        phoneNumber
    }
}

/**
 * Deletes any earlier test audio file and generates it again at the same path. Storage counts as
 * available when that finishes without an exception.
 */
fun Application.isFileStorageAvailable(): Boolean{
    return try {
        val welcomeAudioFileLocalUrl = ApplicationContract.testingVoiceMailAudioFileSavedPath;
        val file = File(welcomeAudioFileLocalUrl);
        if (file.exists()) {
            file.delete();
        }

        WorldVoiceMail.appInstance().generateWelcomeAudioFile(welcomeAudioFileLocalUrl);
        true;
    }catch (e: Exception){
        e.printStackTrace();
        false;
    }
}

/**
 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns only its day as "dd/MM/yy". Both formatters
 * use the default time zone, so the day is not shifted. Text in another layout throws
 * ParseException.
 */
fun String.formattedReceivedTimeForThreadMode(): String{
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val date: Date = format.parse(this)
    val dateFormat = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
    return dateFormat.format(date)
}

/**
 * Downloads only the MCC/MNC list, in an IO coroutine, and calls onCompleteUpdate when the attempt
 * ends, whether it succeeded or failed. If FirebaseStorageService.getInstance() returns null, no
 * download starts and the callback never runs.
 */
fun Application.updateDiversionWizardFiles(onCompleteUpdate: () -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {
        downloadMccMncListFile(onCompleteDownload = {
            onCompleteUpdate();
        }, this@updateDiversionWizardFiles);
    }
}

/**
 * Fetches the supported countries list into the diversion wizard folder, taking the remote and
 * local names from string resources. Success and failure both call onCompleteDownload, so the
 * callback marks the end of the attempt, not its result; a failure is also reported to
 * Crashlytics. Unlike the other downloaders, this one takes the context first.
 */
fun downloadSupportedCountries(context: Context, onCompleteDownload: () -> Unit) {
    FirebaseStorageService.getInstance()?.downloadFile(
        context.getString(R.string.pref_supported_countries_list_remote_file_name),
        context.getString(R.string.pref_diversion_wizard_files_container_folder_name),
        context.getString(R.string.pref_supported_countries_list_local_file_name),
        {
            context.log("Download supported countries list file successfully")
            onCompleteDownload();
        }, { failure ->
            context.log("Fail to download countries list file");
            failure.printStackTrace();
            WorldVoiceMail.appInstance().sendErrorLogToFirebase(RuntimeException("Unable tio download supported countries file"));
            onCompleteDownload();
        }, context)
}

/**
 * Follows the same pattern for the MCC/MNC list. Either outcome calls onCompleteDownload, and a
 * null FirebaseStorageService instance skips both the download and the callback.
 */
fun downloadMccMncListFile(onCompleteDownload: () -> Unit, context: Context) {
    FirebaseStorageService.getInstance()?.downloadFile(
        context.getString(R.string.pref_mcc_mnc_list_remote_file_name),
        context.getString(R.string.pref_diversion_wizard_files_container_folder_name),
        context.getString(R.string.pref_mcc_mnc_list_local_file_name),
        {
            context.log("Download mcc mnc list file successfully")
            onCompleteDownload();
        }, { failure ->
            context.log("Fail to download mcc mnc list file");
            failure.printStackTrace();
            WorldVoiceMail.appInstance().sendErrorLogToFirebase(RuntimeException("Unable to download mcc_mnc_list file"));
            onCompleteDownload();
        }, context)
}

/**
 * Follows the same pattern for the network configuration file, saved in the same diversion wizard
 * folder.
 */
fun downloadNetworkConfigurationFile(onCompleteDownload: () -> Unit, context: Context) {
    FirebaseStorageService.getInstance()?.downloadFile(
        context.getString(R.string.pref_network_configuration_remote_file_name),
        context.getString(R.string.pref_diversion_wizard_files_container_folder_name),
        context.getString(R.string.pref_network_configuration_local_file_name),
        {
            context.log("Download network configuration file successfully")
            onCompleteDownload();
        }, { failure ->
            context.log("Fail to download network configuration file");
            failure.printStackTrace();
            WorldVoiceMail.appInstance().sendErrorLogToFirebase(RuntimeException("Unable to download network configuration file"));
            onCompleteDownload();
        }, context)
}

/**
 * Follows the same pattern for the supported network file, and its failure report names that file.
 */
fun downloadSupportedNetworkFile(onCompleteDownload: () -> Unit, context: Context) {
    FirebaseStorageService.getInstance()?.downloadFile(
        context.getString(R.string.pref_supported_network_remote_file_name),
        context.getString(R.string.pref_diversion_wizard_files_container_folder_name),
        context.getString(R.string.pref_supported_network_local_file_name),
        {
            context.log("Download supported network file successfully")
            onCompleteDownload();
        }, { failure ->
            context.log("Fail to download supported network file");
            failure.printStackTrace();
            WorldVoiceMail.appInstance().sendErrorLogToFirebase(RuntimeException("Unable to download supported network file"));
            onCompleteDownload();
        }, context)
}

/**
 * Follows the same pattern for the hidden countries list. onCompleteDownload runs on failure too,
 * so callers that need to know whether the file arrived must check for it.
 */
fun downloadHiddenCountriesList(onCompleteDownload: () -> Unit, context: Context) {
    FirebaseStorageService.getInstance()?.downloadFile(
        context.getString(R.string.pref_hidden_countries_list_remote_file_name),
        context.getString(R.string.pref_diversion_wizard_files_container_folder_name),
        context.getString(R.string.pref_hidden_countries_list_local_file_name),
        {
            context.log("Download hidden countries list file successfully")
            onCompleteDownload();
        }, { failure ->
            context.log("Fail to download hidden countries list file");
            failure.printStackTrace();
            WorldVoiceMail.appInstance().sendErrorLogToFirebase(RuntimeException("Unable to download hidden countries list file"));
            onCompleteDownload();
        }, context)
}

/**
 * Retrieve the current network carrier
 */
fun Application.getCarrierName(): String {
    // Returns the name of the network the device is currently registered on, which can be empty
    // when the device is not registered.
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return tm.networkOperatorName //carrierName
}

/**
 * Returns the registered network's ISO country code in lower case, such as "gb"; fixPhoneNumber
 * upper-cases it before use.
 */
fun Application.getIsoCountryCode(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return tm.networkCountryIso
}

/**
 * The same action is used on every API level. API 26 and later identify the app with the
 * "android.provider.extra.APP_PACKAGE" extra, and earlier versions, 25 included, with
 * "app_package" and "app_uid".
 */
fun Activity.launchPhoneNotificationSettings() {
    val intent = Intent()
    if (android.os.Build.VERSION.SDK_INT == 25) {
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", this.packageName)
        intent.putExtra("app_uid", this.applicationInfo.uid)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("android.provider.extra.APP_PACKAGE", this.packageName)
    } else {
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", this.packageName)
        intent.putExtra("app_uid", this.applicationInfo.uid)
    }
    this.startActivity(intent)
}

/** Dp and pixel conversions */
val Int.dp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()
/**
 * Like dp above, this uses the system display density and truncates. At density 2, 50.dp gives 25
 * and 25.px gives 50.
 */
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()


/**
 * The decor view is the top of the window's view tree, so its root view is the decor view itself.
 */
fun Activity.getMyView() = this.window.decorView.rootView;

/**
 * getIdentifier returns 0 for an unknown name, and ContextCompat.getDrawable then throws
 * Resources.NotFoundException.
 */
fun Context.getDrawableResource(resName: String) = ContextCompat.getDrawable(this, resources.getIdentifier(resName, "drawable", packageName))

/**
 * Fetches the Firebase installation ID asynchronously. On success it logs the ID locally and sends
 * the same message to the server through AppLogRequest; on failure it only logs.
 */
fun Application.retrieveFirebaseInstanceID() {
    FirebaseInstallations.getInstance().id.addOnCompleteListener(OnCompleteListener { task ->
        if (!task.isSuccessful) {
            log("Fetching FCM registration token failed");
            return@OnCompleteListener
        }
        val msg = "Starting InAppMessaging runtime with Installation ID " + task.result
        log(msg);

        AppLogRequest(msg, "INFO");
    })
}

/**
 * Keeps "+" and digits, adds a leading "+" when missing, and formats the result internationally.
 * With the leading "+", libphonenumber reads the country code from the digits themselves, not from
 * ApplicationContract.DEFAULT_REGION. For example "44 7700 900123" becomes "+44 7700 900123".
 * Parse failures throw NumberParseException to the caller.
 */
fun String.formatPhone(): String {
    val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    var removeNonDigits = this.removeAllSpaceAndSpecialCharacters()
    if (!removeNonDigits.startsWith("+")) {
        removeNonDigits = "+$removeNonDigits"
    }
    val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(removeNonDigits, ApplicationContract.DEFAULT_REGION)
    return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
}
