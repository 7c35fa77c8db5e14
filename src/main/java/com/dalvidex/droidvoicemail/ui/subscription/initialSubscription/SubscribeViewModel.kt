/*
 * Supplies the subscription screen with its feature list and records sign-up analytics. The four
 * feature items are built once when the view model is created, with titles read from the
 * application's string resources. loadPlanItems then returns that same list on every call.
 * logEventUserSubscribe sends a Firebase Analytics sign-up event from a coroutine on the IO
 * dispatcher in viewModelScope. That coroutine is cancelled if the view model is cleared before it
 * finishes.
 */
package com.dalvidex.droidvoicemail.ui.subscription.initialSubscription

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.analytics.ktx.logEvent
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.FeatureItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubscribeViewModel : ViewModel() {
    private val mApplication: WorldVoiceMail = WorldVoiceMail.appInstance()

    private var planItems: List<FeatureItem> = generatePlanItems()

    /**
     * The order of the add calls sets the on-screen order: transcription, unlimited voicemails,
     * personalized greeting, then email forwarding. Each item pairs a title string with a picture
     * and a background drawable.
     */
    private fun generatePlanItems(): List<FeatureItem> {
        return mutableListOf<FeatureItem>().apply {
            add(
                FeatureItem(
                    title = WorldVoiceMail.appInstance()
                        .getString(R.string.feature_item_automatically_transcibed),
                    descriptionPictureRes = R.drawable.picture_transcription_automatically_transcribed,
                    backgroundDrawableRes = R.drawable.background_automatically_transcribed
                )
            )
            add(
                FeatureItem(
                    title = WorldVoiceMail.appInstance()
                        .getString(R.string.feature_item_unlimited_voicemails),
                    descriptionPictureRes = R.drawable.picture_transcription_unlimited_voicemails,
                    backgroundDrawableRes = R.drawable.background_unlimited_voicemails
                )
            )
            add(
                FeatureItem(
                    title = WorldVoiceMail.appInstance()
                        .getString(R.string.feature_item_personalized_greeting),
                    descriptionPictureRes = R.drawable.picture_transcription_personalized_greetings,
                    backgroundDrawableRes = R.drawable.background_personalised_greetings
                )
            )
            add(
                FeatureItem(
                    title = WorldVoiceMail.appInstance()
                        .getString(R.string.feature_item_email_forward),
                    descriptionPictureRes = R.drawable.picture_email_forwarding,
                    backgroundDrawableRes = R.drawable.background_email_forwarding
                )
            )
        }
    }

    /**
     * Returns the list built at construction rather than building a new one.
     */
    fun loadPlanItems() = planItems

    fun logEventUserSubscribe(subscriptionType: String, isDIDGenerated: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The safe call skips logging when appInstance returns null. Parameter names and
            // values are read through mApplication, captured when the view model was created.
            WorldVoiceMail.appInstance()?.apply {
                mFirebaseAnalytics.logEvent(
                    getString(R.string.event_user_signup)
                ) {
                    // The subscription type is logged exactly as the caller passed it.
                    param(
                        mApplication.getString(R.string.parameter_subscription_type_sign_up),
                        subscriptionType
                    )
                    // The DID flag is logged as one of two string resource values, success or
                    // fail, rather than as a boolean.
                    param(
                        mApplication.getString(R.string.parameter_subscription_did_generated),
                        if (isDIDGenerated) mApplication.getString(R.string.parameter_value_sign_up_did_generated_success) else mApplication.getString(
                            R.string.parameter_value_sign_up_did_generated_fail
                        )
                    )
                }
            }
        }
    }
}
