/*
 * Builds the side navigation drawer used by the app's screens and routes taps on its entries to
 * other activities. getDrawerBuilder first adjusts a shared order list of entry codes from flags
 * on the application instance. It then walks that list and creates one drawer item per code,
 * choosing the text color and icon that mark the entry belonging to the hosting activity. The same
 * integer codes become the item identifiers, so onDrawerItemClick turns a tapped item back into
 * its code and launches the matching screen. When the host is MyGreetingActivity, navigation waits
 * for its save prompt, and afterwards the host is finished unless it is VoiceMailActivity.
 */
package com.dalvidex.droidvoicemail.widget

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.ui.deletedVoiceMail.RecentlyDeletedVoiceMailActivity
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.greetings.MyGreetingActivity
import com.dalvidex.droidvoicemail.ui.legal.LegalActivity
import com.dalvidex.droidvoicemail.ui.preferences.PreferencesActivity
import com.dalvidex.droidvoicemail.ui.spam.SpamClassificationTestingActivity
import com.dalvidex.droidvoicemail.ui.spam.SpamVoiceMailActivity
import com.dalvidex.droidvoicemail.ui.subscription.initialSubscription.SubscriptionActivity
import com.dalvidex.droidvoicemail.ui.subscription.subscriptionManagement.SubscriptionManagementActivity
import com.dalvidex.droidvoicemail.ui.tutorial.TutorialActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.sendLogToServer

/**
 * Being an object, it keeps a single copy of menuItems, so every activity that builds a drawer
 * reads and changes the same list, and the result of one call carries over into the next.
 */
object CustomDrawer {
    /**
     * Each code has two jobs: it is an entry in menuItems and, converted to Long, the drawer
     * item's identifier. onDrawerItemClick converts the identifier back with toInt, so the codes
     * must stay distinct and fit in an Int.
     */
    private const val DRAWER_PERSONAL_GREETING = 0
    private const val DRAWER_TUTORIAL = 2
    private const val DRAWER_LEGAL = 3
    private const val DRAWER_MAIN_LIST = 4
    private const val DRAWER_RECENTLY_DELETED = 5
    private const val DRAWER_PREFERENCES = 6
    private const val DRAWER_HELP = 7
    private const val DRAWER_VOICE_MAIL_SETUP = 8
    private const val DRAWER_MY_SUBSCRIPTION = 9
    private const val DRAWER_SPAM_FOLDER = 10
    private const val DRAWER_SPAM_CLASSIFICATION_TEST = 11

    /**
     * Sets the default top-to-bottom order of the drawer. Because getDrawerBuilder inserts and
     * removes codes in place, the order a later call sees depends on the flags seen by earlier
     * calls.
     */
    private val menuItems = arrayListOf(DRAWER_MAIN_LIST, DRAWER_PERSONAL_GREETING,
        DRAWER_RECENTLY_DELETED,  DRAWER_PREFERENCES, DRAWER_MY_SUBSCRIPTION,
        DRAWER_TUTORIAL, DRAWER_HELP, DRAWER_LEGAL)

    /**
     * Returns a built Drawer for the given activity and toolbar. The item list is decided before
     * any item is made, so the flags on the application instance must already be set when this is
     * called.
     */
    fun getDrawerBuilder(activity: Activity, toolbar: Toolbar): Drawer {
        // Logs both flags that control the voice mail setup entry, which helps trace why that
        // entry is shown or hidden on a given build of the drawer.
        WorldVoiceMail.appInstance().sendLogToServer(
            "DID exist "+WorldVoiceMail.appInstance().hasDid+ " and Diversion by pass "+WorldVoiceMail.appInstance().diversionByPassEnabled,
            "DEBUG", true)
        // The setup entry appears only when hasDid is true and diversionByPassEnabled is false.
        // Any other combination removes it, so the entry follows the flags each time the drawer is
        // rebuilt.
        if (WorldVoiceMail.appInstance().hasDid && !WorldVoiceMail.appInstance().diversionByPassEnabled) {
            if (!menuItems.contains(DRAWER_VOICE_MAIL_SETUP)) {
                // Inserts the setup code just before the subscription entry. With the default list
                // [4,0,5,6,9,2,7,3], indexOf(9) is 4, which gives [4,0,5,6,8,9,2,7,3]. The
                // contains check prevents a duplicate when the shared list already holds the code.
                menuItems.add(menuItems.indexOf(DRAWER_MY_SUBSCRIPTION), DRAWER_VOICE_MAIL_SETUP)
            }
        } else {
            // Removes the value 8, not the item at index 8. If the code is absent, the list is
            // unchanged.
            menuItems.remove(DRAWER_VOICE_MAIL_SETUP)
        }

        // The spam folder code is only ever added here. Once one call inserts it, it stays in the
        // shared list for later calls, even if the flag becomes false.
        if (WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) {
            if (!menuItems.contains(DRAWER_SPAM_FOLDER)) {
                // Places the spam folder just before recently deleted. With the default list
                // indexOf(5) is 2, so 10 goes to index 2: [4,0,10,5,6,9,2,7,3]. The setup
                // insertion happens later in the list, so it does not move this position.
                menuItems.add(menuItems.indexOf(DRAWER_RECENTLY_DELETED), DRAWER_SPAM_FOLDER)
            }
        }

        val enableTestingSpamClassification = WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures
        // The builder is reassigned as the chain goes on, because each item is added in a separate
        // step inside the loop below.
        var result = DrawerBuilder()

        // Create the AccountHeader
        val headerResult = AccountHeaderBuilder()
            .withActivity(activity)
            .withHeaderBackgroundScaleType(ImageView.ScaleType.CENTER_CROP)
            .withHeaderBackground(ImageHolder(R.drawable.bannerdrawer))
            .build()

        // These are reused across loop passes. Each branch resets them to the unselected values
        // before its own check, so a highlight chosen for one entry never leaks into the next.
        var selectedText = R.color.text_color_unselected_state
        var iconResId: Int
        var item: PrimaryDrawerItem?
        result = result
            .withActivity(activity)
            .withOnDrawerListener(DrawerMenuListener(activity))
            .withToolbar(toolbar)
            .withSliderBackgroundColor(ContextCompat.getColor(activity, R.color.drawer_menu_background))
            .withAccountHeader(headerResult)
            .withHeaderPadding(true)
            .withSelectedItemByPosition(-1)
            .withOnDrawerItemClickListener { _, _, drawerItem -> onDrawerItemClick(activity, drawerItem) }

        // Items are added in the order of menuItems, so the list order is the order shown in the
        // drawer.
        for (menuItem in menuItems) {
            // Reset on each pass, so a code with no matching branch adds nothing instead of
            // repeating the previous item.
            item = null
            when (menuItem) {
                DRAWER_TUTORIAL -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_tutorial_unselected
                    // The entry is drawn in its selected color and icon only when the drawer is
                    // hosted by the screen it opens. Other entries below follow the same pattern.
                    if (activity is TutorialActivity) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_menu_item_tutorial_selected
                    }

                    item = PrimaryDrawerItem()
                        .withName(R.string.drawer_tutorial).withIcon(iconResId)
                        .withIdentifier(DRAWER_TUTORIAL.toLong()).withSelectable(false)
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                }

                DRAWER_LEGAL -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_legal_unselected
                    if (activity is LegalActivity) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_menu_item_legal_selected
                    }

                    item = PrimaryDrawerItem()
                        .withName(R.string.drawer_legal).withIcon(iconResId)
                        .withIdentifier(DRAWER_LEGAL.toLong()).withSelectable(false)
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                }

                DRAWER_MAIN_LIST -> {
                    // VoiceMailActivity can be started with deletedmode set. In that mode, My
                    // Voice Mails is not highlighted even though the host class matches.
                    val isDeletedMode = activity.intent.getBooleanExtra("deletedmode", false)
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_my_voice_mails_unselected
                    // Both conditions must hold. For example, a VoiceMailActivity launched with
                    // deletedmode=true shows this entry with the unselected color and icon.
                    if (activity is VoiceMailActivity && !isDeletedMode) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_menu_item_my_voice_mails_selected
                    }

                    item = PrimaryDrawerItem().withName(R.string.drawer_my_voice_mail).withIcon(iconResId)
                        .withIdentifier(DRAWER_MAIN_LIST.toLong()).withSelectable(false)
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                        .withSelectedColor(ContextCompat.getColor(activity, R.color.faded_white))
                }

                DRAWER_RECENTLY_DELETED -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_recently_deleted_unselected
                    if (activity is RecentlyDeletedVoiceMailActivity) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_menu_item_recently_deleted_selected
                    }

                    item = PrimaryDrawerItem()
                        .withName(R.string.drawer_recently_deleted).withIcon(iconResId)
                        .withIdentifier(DRAWER_RECENTLY_DELETED.toLong()).withSelectable(false)
                        .withSelectedColor(ContextCompat.getColor(activity, R.color.faded_white))
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                }

                DRAWER_PREFERENCES -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_preferences_unselected
                    if (activity is PreferencesActivity) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_menu_item_preferences_selected
                    }

                    item = PrimaryDrawerItem().withName(R.string.drawer_preferences).withIcon(iconResId)
                        .withIdentifier(DRAWER_PREFERENCES.toLong()).withSelectable(false)
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                }

                DRAWER_MY_SUBSCRIPTION -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_subscription_management_unselected
                    if (activity is SubscriptionManagementActivity) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_subscription_management_selected
                    }

                    item = PrimaryDrawerItem().withName(R.string.drawer_suscription_management).withIcon(iconResId)
                        .withIdentifier(DRAWER_MY_SUBSCRIPTION.toLong()).withSelectable(false)
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                }

                // Help never has a selected look, because it opens an external view rather than an
                // activity that could host the drawer.
                DRAWER_HELP -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_help_unselected
                    item = PrimaryDrawerItem().withName(R.string.drawer_help).withIcon(iconResId)
                        .withIdentifier(DRAWER_HELP.toLong()).withSelectable(false)
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                }

                DRAWER_PERSONAL_GREETING -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_my_personal_greeting_unselected
                    if (activity is MyGreetingActivity) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_menu_item_my_personal_greeting_selected
                    }

                    item = PrimaryDrawerItem()
                        .withName(R.string.drawer_my_personal_greetings).withIcon(iconResId)
                        .withIdentifier(DRAWER_PERSONAL_GREETING.toLong()).withSelectable(false)
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                        .withSelectedColor(ContextCompat.getColor(activity, R.color.faded_white))
                }

                // The setup entry always uses the unselected color and a fixed icon, whatever the
                // host activity is.
                DRAWER_VOICE_MAIL_SETUP -> item = PrimaryDrawerItem()
                    .withName(R.string.drawer_voice_mail_setup)
                    .withIcon(R.drawable.ic_phone_forwarded_black_24dp)
                    .withIdentifier(DRAWER_VOICE_MAIL_SETUP.toLong()).withSelectable(false)
                    .withTextColor(ContextCompat.getColor(activity, R.color.text_color_unselected_state))

                DRAWER_SPAM_FOLDER -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_spam_unselected
                    if (activity is SpamVoiceMailActivity) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_menu_item_spam_selected
                    }

                    item = PrimaryDrawerItem().withName(R.string.drawer_spam).withIcon(iconResId)
                        .withIdentifier(DRAWER_SPAM_FOLDER.toLong()).withSelectable(false)
                        .withSelectedColor(ContextCompat.getColor(activity, R.color.faded_white))
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                }

                DRAWER_SPAM_CLASSIFICATION_TEST -> {
                    selectedText = R.color.text_color_unselected_state
                    iconResId = R.drawable.ic_menu_item_testing_unselected
                    // This entry is highlighted based on the host's class, like the others.
                    if (activity is LegalActivity) {
                        selectedText = R.color.text_color_selected_state
                        iconResId = R.drawable.ic_menu_item_testing_selected
                    }

                    item = PrimaryDrawerItem()
                        .withName(R.string.drawer_testing_spam_classification).withIcon(iconResId)
                        .withIdentifier(DRAWER_SPAM_CLASSIFICATION_TEST.toLong()).withSelectable(false)
                        .withTextColor(ContextCompat.getColor(activity, selectedText))
                }
            }

            // Only a built item is added. A null from an unmatched code is skipped.
            if (item != null) {
                result = result.addDrawerItems(item)
            }
        }

        // build() attaches the drawer to the activity and toolbar given to the builder above.
        return result.build()
    }

    /**
     * Maps the tapped item's identifier back to a code and starts the matching screen. Returning
     * false leaves the click unconsumed, so the drawer library still applies its default handling
     * after the tap.
     */
    private fun onDrawerItemClick(activity: Activity, drawerItem: IDrawerItem<*, *>): Boolean {
        val currentItem = drawerItem.identifier.toInt()
        when (currentItem) {

            DRAWER_PERSONAL_GREETING -> {
                // Tapping My Personal Greetings while already on that screen does nothing. From
                // any other host it starts the greeting screen.
                if (activity !is MyGreetingActivity) {
                    val intent = Intent(activity, MyGreetingActivity::class.java)
                    if (activity is MyGreetingActivity) {
                        activity.checkAndPromptUserSaveBeforeLeaving({
                            activity.startActivity(
                                intent
                            )
                            // VoiceMailActivity is never finished when leaving through the drawer,
                            // so it stays on the back stack under the new screen. Any other host
                            // is replaced.
                            if (activity !is VoiceMailActivity) {
                                activity.finish()
                            }
                        })
                    } else {
                        activity.startActivity(intent)
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    }
                }
            }

            // The isInApp extra tells TutorialActivity it was opened from inside the app. Apart
            // from that extra, navigation follows the shared rule: prompt first on
            // MyGreetingActivity, then finish the host unless it is VoiceMailActivity.
            DRAWER_TUTORIAL -> {
                val intent = Intent(activity, TutorialActivity::class.java)
                intent.putExtra("isInApp", true)
                // On MyGreetingActivity, starting the next screen and finishing are passed as a
                // callback to checkAndPromptUserSaveBeforeLeaving, so they run only when that
                // prompt lets the user leave.
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({
                        activity.startActivity(
                            intent
                        )
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    })
                } else {
                    activity.startActivity(intent)
                    if (activity !is VoiceMailActivity) {
                        activity.finish()
                    }
                }
            }

            DRAWER_LEGAL -> {
                val intent = Intent(activity, LegalActivity::class.java)
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({
                        activity.startActivity(
                            intent
                        )
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    })
                } else {
                    activity.startActivity(intent)
                    if (activity !is VoiceMailActivity) {
                        activity.finish()
                    }
                }
            }

            DRAWER_MAIN_LIST -> {
                // When the host is already VoiceMailActivity, the tap does nothing.
                if (activity !is VoiceMailActivity) {
                    val intent = Intent(activity, VoiceMailActivity::class.java)
                    // CLEAR_TOP brings back an existing VoiceMailActivity in the task and clears
                    // the activities above it, instead of stacking a second list screen.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    if (activity is MyGreetingActivity) {
                        activity.checkAndPromptUserSaveBeforeLeaving({
                            activity.startActivity(
                                intent
                            )
                            // The host is always finished here, because this branch runs only when
                            // the host is not VoiceMailActivity.
                            activity.finish()
                        })
                    } else {
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }

            DRAWER_RECENTLY_DELETED -> {
                val intent = Intent(activity, RecentlyDeletedVoiceMailActivity::class.java)
                // Sets the same deletedmode extra that the drawer reads when deciding whether to
                // highlight My Voice Mails.
                intent.putExtra("deletedmode", true)
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({
                        activity.startActivity(
                            intent
                        )
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    })
                } else {
                    activity.startActivity(intent)
                    if (activity !is VoiceMailActivity) {
                        activity.finish()
                    }
                }
            }

            DRAWER_PREFERENCES -> {
                val intent = Intent(activity, PreferencesActivity::class.java)
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({
                        activity.startActivity(
                            intent
                        )
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    })
                } else {
                    activity.startActivity(intent)
                    if (activity !is VoiceMailActivity) {
                        activity.finish()
                    }
                }
            }

            // Help opens a URI with ACTION_VIEW and never finishes the host, so the user comes
            // back to the same screen afterwards.
            DRAWER_HELP -> {
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://support.example/guide/docs/world-voicemail/support/")
                    )
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({ activity.startActivity(intent) })
                } else {
                    activity.startActivity(intent)
                }
            }

            DRAWER_VOICE_MAIL_SETUP -> {
                val intent = Intent(activity, DiversionWizardActivity::class.java)
                // Both extras configure how DiversionWizardActivity starts when it is opened from
                // the drawer rather than during initial setup.
                intent.putExtra("initializationKey", false)
                intent.putExtra("notDisplayVerificationScreenAtLaunch", true)
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({
                        activity.startActivity(
                            intent
                        )
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    })
                } else {
                    activity.startActivity(intent)
                    if (activity !is VoiceMailActivity) {
                        activity.finish()
                    }
                }
            }

            DRAWER_MY_SUBSCRIPTION -> {
                // hasDid picks the destination. With a DID the user goes to subscription
                // management, without one to the initial subscription flow. The same flag also
                // decides whether the setup entry is shown.
                val intent = if (WorldVoiceMail.appInstance().hasDid) {
                    Intent(activity, SubscriptionManagementActivity::class.java)
                } else {
                    Intent(activity, SubscriptionActivity::class.java)
                }
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({
                        activity.startActivity(
                            intent
                        )
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    })
                } else {
                    activity.startActivity(intent)
                    if (activity !is VoiceMailActivity) {
                        activity.finish()
                    }
                }
            }

            DRAWER_SPAM_FOLDER -> {
                val intent = Intent(activity, SpamVoiceMailActivity::class.java)
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({
                        activity?.startActivity(
                            intent
                        )
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    })
                } else {
                    activity.startActivity(intent)
                    if (activity !is VoiceMailActivity) {
                        activity.finish()
                    }
                }
            }

            // Passes the spam settings stored on the application instance, along with the asset
            // folder, dictionary and model names from string resources, to the testing screen as
            // extras.
            DRAWER_SPAM_CLASSIFICATION_TEST -> {
                val intent = Intent(activity, SpamClassificationTestingActivity::class.java)
                intent.putExtra(
                    "defaultMaxLength",
                    WorldVoiceMail.appInstance().maxLengthSpamClassification
                )
                intent.putExtra(
                    "percentageDeterminASpamText",
                    WorldVoiceMail.appInstance().percentageToDetermineSpamText
                )
                intent.putExtra(
                    "dictionaryFileFolderNameKey",
                    WorldVoiceMail.appInstance()
                        .getString(R.string.pref_detect_spam_features_assets_folder_name)
                )
                intent.putExtra(
                    "dictionaryFileNameKey",
                    WorldVoiceMail.appInstance()
                        .getString(R.string.pref_detect_spam_dictionary_file_name)
                )

                intent.putExtra(
                    "localModelFileName",
                    WorldVoiceMail.appInstance()
                        .getString(R.string.pref_local_model_file_name)
                )
                intent.putExtra(
                    "remoteModelName",
                    WorldVoiceMail.appInstance()
                        .getString(R.string.pref_remote_model_name)
                )

                // Navigation here follows the same prompt-then-finish rule as the other activity
                // entries.
                if (activity is MyGreetingActivity) {
                    activity.checkAndPromptUserSaveBeforeLeaving({
                        activity.startActivity(
                            intent
                        )
                        if (activity !is VoiceMailActivity) {
                            activity.finish()
                        }
                    })
                } else {
                    activity.startActivity(intent)
                    if (activity !is VoiceMailActivity) {
                        activity.finish()
                    }
                }
            }
        }

        // The result is false for every code, including unmatched ones, so the tap is never
        // reported as consumed.
        return false
    }

}
