/*
 * Collects extension helpers used across the app: string checks, phone number formatting, a
 * snackbar shortcut, appending text to a private file, and Android intents for calling and
 * browsing. The call and USSD helpers rely on the CALL_PHONE permission.
 * checkAndRequestCheckMakeCallPermission can check it first and ask for it when it is missing.
 * USSD replies arrive later, through the two callbacks the caller passes in.
 */
package com.dalvidex.droidvoicemail.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.util.Patterns
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Locale

/**
 * Empty input counts as not invalid, so "" gives false while "abc" gives true; a required field
 * needs its own emptiness check.
 */
fun String.isNotValidEmail() = isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String.isNotValidPhone() = isNotEmpty() && !Patterns.PHONE.matcher(this).matches()

fun View.notify(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
}

/**
 * Uses the device locale's country from Lollipop on and the older one-argument overload below
 * that; if formatting throws, the stack trace is printed and the input comes back unchanged.
 */
fun String.getPhoneNumberFormat(): String {
    var formattedNumber = this
    try {
        formattedNumber =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                PhoneNumberUtils.formatNumber(this, Locale.getDefault().country)
            else
                PhoneNumberUtils.formatNumber(this)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return formattedNumber
}

fun Context.writeTextToFile(text: String, saveFileName: String) {
    // appendText creates the file in the app's private files directory when it is missing and
    // otherwise writes at its end, so repeated calls with the same name add text rather than
    // replace it.
    File(filesDir, saveFileName).appendText(text)

}

fun Activity.makeACall(phoneNumber: String) {
    // ACTION_CALL dials straight away, so the CALL_PHONE permission has to be granted before this
    // runs.
    val intent = Intent(Intent.ACTION_CALL)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Uri.encode escapes characters such as '#' and '*', so they stay part of the dialled number
    // and are not read as URI syntax.
    intent.data = Uri.parse("tel:" + Uri.encode(phoneNumber))
    startActivity(intent)
}

fun Fragment.makeACall(phoneNumber: String, requestCode: Int) {
    val intent = Intent(Intent.ACTION_CALL)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.data = Uri.parse("tel:" + Uri.encode(phoneNumber))
    // Unlike the Activity version, this starts the call for a result, so the fragment gets
    // requestCode back in onActivityResult.
    startActivityForResult(intent, requestCode)
}

/**
 * Returns true only when the permission is granted and the request has been handed to
 * TelephonyManager. It returns false below API O, when there is no context, when CALL_PHONE is not
 * granted, or when anything throws. The USSD reply comes later, through the callbacks.
 */
fun Fragment.sendUSSDRequest(
    sendTo: String,
    onValidMMICode: (code: String) -> Unit,
    onInValidMMICode: (code: String) -> Unit
): Boolean {
    try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        if (context != null) {
            val manager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val callback = @RequiresApi(Build.VERSION_CODES.O)
            object : TelephonyManager.UssdResponseCallback() {
                override fun onReceiveUssdResponse(
                    telephonyManager: TelephonyManager?,
                    request: String?,
                    response: CharSequence?
                ) {
                    super.onReceiveUssdResponse(telephonyManager, request, response)
                    println("ussd: Success with response *****: $response")
                    // A null response counts as valid, and only the exact text "UNKNOWN
                    // APPLICATION" is routed to the invalid callback; the callback itself is built
                    // only on API level O and above, where the request call exists.
                    if (response == null || response != "UNKNOWN APPLICATION")
                        onValidMMICode(response.toString())
                    else
                        onInValidMMICode(response.toString())
                }

                override fun onReceiveUssdResponseFailed(
                    telephonyManager: TelephonyManager?,
                    request: String?,
                    failureCode: Int
                ) {
                    super.onReceiveUssdResponseFailed(telephonyManager, request, failureCode)
                    println("ussd: failed with code *****: $failureCode")
                    // A failure goes to the invalid callback, with the numeric failure code passed
                    // as text.
                    onInValidMMICode(failureCode.toString())
                }
            }
            val permissionCheck = ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CALL_PHONE
            )
            var granted = false
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                granted = true
                manager.sendUssdRequest(sendTo, callback, null)
            }
            return granted
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return false
}

fun Activity.openWebPage(webUrl: String) {
    startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(webUrl))
    )
}

/**
 * Returns true only if CALL_PHONE is already granted. Otherwise it starts the permission request
 * and returns false, and the user's answer comes back to the fragment's permission-result callback
 * with requestCode.
 */
fun Fragment.checkAndRequestCheckMakeCallPermission(requestCode: Int): Boolean {
    val context = context
    return if (context != null && ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        true
    } else {
        // Also requested when the fragment has no context yet
        requestPermissions(
            arrayOf(Manifest.permission.CALL_PHONE),
            requestCode
        )
        false
    }
}
