/*
 * Drives the subscription screen: a feature carousel with cross-faded activity backgrounds, plan
 * buttons priced from Play Store inventory, and the purchase, upgrade and restore flows. When the
 * activity is created, the fragment initialises billing and takes the Checkout from
 * SubscriptionActivity. It then loads inventory, which is answered in onLoaded, and registers
 * itself as the purchase-flow listener, so purchase results come back to onSuccess or onError. A
 * plan button checks server availability, looks up the Sku by code and starts either a purchase or
 * a subscription change. After a purchase, the fragment either requests a new DID or updates the
 * receipt, and success leads through sign-in to the voicemail or diversion-wizard screen. The
 * loaded plan list and one progress dialog are shared across all these callbacks.
 */
package com.dalvidex.droidvoicemail.ui.subscription.initialSubscription

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.managers.GanymedeManager
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest.RequestStatuses.Success
import com.dalvidex.droidvoicemail.networkRequest.legacy.CheckAvailabilityRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.CreateDIDRequest
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.subscription.PausableActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.emailForHelp
import com.dalvidex.droidvoicemail.utils.hasNavBar
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.newGetDrawable
import com.dalvidex.droidvoicemail.utils.setHtmlText
import com.dalvidex.droidvoicemail.extensions.notify
import org.solovyev.android.checkout.ActivityCheckout
import org.solovyev.android.checkout.BillingRequests
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory
import org.solovyev.android.checkout.Purchase
import org.solovyev.android.checkout.RequestListener
import org.solovyev.android.checkout.Sku

class SubscribeFragment : Fragment(), Inventory.Callback, RequestListener<Purchase>,
        WorldVoiceMail.OnInitPlayStoreListener {

    /**
     * Background of the activity's root view during carousel moves. Each move replaces it with a
     * new two-layer transition, except the first forward step, which reuses the one set up at
     * start.
     */
    private var crossfader: TransitionDrawable? = null

    /**
     * Taken from the hosting SubscriptionActivity in prepareDisplayInventory; it runs the purchase
     * flow whose results arrive in onSuccess and onError.
     */
    var _checkout: ActivityCheckout? = null
    private var _inventory: Inventory? = null
    /**
     * Single progress dialog shared by every flow; displayProgress creates it lazily, and
     * afterwards it is only dismissed, never discarded.
     */
    private var mProgress: ProgressDialog? = null
    /**
     * Set once inventory loading and purchase-flow creation have been started, so later calls of
     * prepareDisplayInventory do nothing.
     */
    private var mPlayStoreInit = false
    /**
     * Sku entries of the "subs" product, filled by onLoaded and searched by plan code; it stays
     * empty until inventory has loaded.
     */
    private val mSubscriptionProductPlanList = ArrayList<Sku>()
    private var promptUserDialog: AlertDialog.Builder? = null
    private var isPromptUserDialogVisible = false // this var ensure only one dialog is displayed at a time
    /**
     * Copied from SubscriptionActivity and passed negated to the diversion wizard as
     * initializationKey.
     */
    private var isLaunchedInApp = false

    var featureItemsAdapter: FeatureItemsAdapter? = null
    private lateinit var viewModel: SubscribeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.subcribe_fragment, container, false)

    /**
     * Order matters here: the view model must exist before initViews loads plan items, and
     * initPlayStore registers this fragment so that onInitSuccess or onInitFail is called back.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this).get(SubscribeViewModel::class.java)

        initViews()

        WorldVoiceMail.appInstance().initBillingMan()
        WorldVoiceMail.appInstance().initPlayStore(this)

        // Repeats the Checkout setup in case onAttach found no Checkout on the host;
        // mPlayStoreInit limits it to one successful run.
        prepareDisplayInventory()

        view?.visibility = View.VISIBLE

        // The host must be a SubscriptionActivity, otherwise this cast throws.
        isLaunchedInApp = (requireActivity() as SubscriptionActivity).isLaunchedInApp

    }

    /**
     * Shows an OK/Cancel prompt that cannot be cancelled by tapping outside; OK runs action and
     * Cancel only closes it. The builder is created on the first call and reused afterwards. The
     * visible flag, cleared by the dismiss listener, stops a second copy from opening while one is
     * shown.
     */
    private fun displayDialogPromptUser(title: String, content: String, action: () -> Unit) {
        if (promptUserDialog == null) {
            promptUserDialog = AlertDialog.Builder(context, R.style.MyDialogTheme)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(false)
                    .setNegativeButton(WorldVoiceMail.appInstance().getString(R.string.label_button_cancel)) { _, _ -> }
                    .setPositiveButton(WorldVoiceMail.appInstance().getString(R.string.button_ok)) { _, _ ->
                        action()
                    }
                    .setOnDismissListener { isPromptUserDialogVisible = false }
        }
        if (!isPromptUserDialogVisible) {
            isPromptUserDialogVisible = true
            promptUserDialog?.show()
        }
    }

    /**
     * Tries the Checkout and inventory setup as early as attachment; if the host has no Checkout
     * yet, onActivityCreated tries again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        prepareDisplayInventory()
    }

    private fun initViews() {
        initFeaturesListView()

        // Each plan button passes its Sku code. The upgrade button buys the same yearly code as
        // the year button, but as a subscription change.
        requireView().findViewById<Button>(R.id.button_subscribe_month_plan).setOnClickListener {
            subscribeAPlan("wv_1m", false)
        }
        requireView().findViewById<Button>(R.id.button_subscribe_year_plan).setOnClickListener {
            subscribeAPlan("wv_12mv2", false)
        }
        requireView().findViewById<Button>(R.id.button_subscribe_year_trial).setOnClickListener {
            subscribeAPlan("wv_12m", false)
        }
        requireView().findViewById<Button>(R.id.button_upgrade_plan).setOnClickListener {
            subscribeAPlan("wv_12mv2", true)
        }
        requireView().findViewById<Button>(R.id.button_privacy_policy).setOnClickListener {
            ApplicationContract.displayPrivacy(activity)
        }
        requireView().findViewById<Button>(R.id.button_terms_of_use).setOnClickListener {
            ApplicationContract.displayTermOfUse(activity)
        }
//        initial for the no navigation bar users
        this.log("there is nav bar ${hasNavBar(resources)}")
        // Hides the spacer behind the navigation bar on devices that have none.
        if (!hasNavBar(resources)) {
            requireView().findViewById<View>(R.id.ll_background_for_navigation_bar).visibility = View.GONE
        }
    }

    /**
     * Blocks repeat taps while a purchase attempt runs; the failure paths of subscribeAPlan,
     * purchase and requestNewDID call enableAllSubscriptionButtons to undo it.
     */
    private fun disableAllSubscriptionButtons() {
        requireView().findViewById<Button>(R.id.button_subscribe_month_plan).isEnabled = false
        requireView().findViewById<Button>(R.id.button_subscribe_year_plan).isEnabled = false
        requireView().findViewById<Button>(R.id.button_subscribe_year_trial).isEnabled = false
    }

    fun enableAllSubscriptionButtons() {
        requireView().findViewById<Button>(R.id.button_subscribe_month_plan).isEnabled = true
        requireView().findViewById<Button>(R.id.button_subscribe_year_plan).isEnabled = true
        requireView().findViewById<Button>(R.id.button_subscribe_year_trial).isEnabled = true
    }

    /**
     * Disables the buttons, shows a progress dialog, finds the Sku for planCode and asks the
     * server whether a voicemail box is available; only a Success status goes on to purchase. If
     * the Sku is not in the loaded list, for example because inventory has not loaded yet, the
     * dialog closes and the buttons come back at once.
     */
    private fun subscribeAPlan(planCode: String, isUpgrading: Boolean) {
        disableAllSubscriptionButtons()

        val progressDialog = ProgressDialog.show(activity, getString(R.string.title_check_subscription_availability), getString(R.string.please_wait), false)// show progress dialog
        progressDialog.show()

        val sku = lookUpPlan(planCode)

        if (sku != null) {
            CheckAvailabilityRequest { status, _ ->
                Thread {
                    try {
                        // The request result is posted to the UI thread, because it shows dialogs
                        // and changes buttons.
                        activity?.runOnUiThread {
                            if (status == Success) {
                                purchase(sku, isUpgrading)
                            } else {
                                //there is no voicemail box for this area
                                WorldVoiceMail.appInstance().overrides.showDebugMessage("The are no available voicemail boxes in your region, you cannot subscribe to World Voicemail.")
                                // The dialog is only shown while the fragment still has a context;
                                // the buttons are re-enabled either way.
                                context?.let {
                                    AlertDialog.Builder(it, R.style.MyDialogTheme)
                                            .setTitle(getString(R.string.title_unable_to_purchase_subscription))
                                            .setMessage(getString(R.string.message_unable_to_purchase_subscription))
                                            .setCancelable(false)
                                            .setPositiveButton(WorldVoiceMail.appInstance().getString(R.string.button_ok)) { _, _ -> }
                                            .show()
                                }
                                enableAllSubscriptionButtons()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Closes the availability dialog once the result has been handed to the UI
                        // thread.
                        progressDialog.dismiss()
                    }
                }.start()
            }
        } else {
            progressDialog.dismiss()
            enableAllSubscriptionButtons()
        }
    }

    /**
     * Linear search that returns the first Sku whose code equals planCode, or null if none
     * matches.
     */
    private fun lookUpPlan(planCode: String): Sku? {
        for (sku in mSubscriptionProductPlanList) {
            if (sku.id.code == planCode) {
                return sku
            }
        }
        return null
    }

    /**
     * Starts the Play purchase for sku or, when isUpgrading, a subscription change from the user's
     * current subscription id to sku's code. The results of either arrive through the purchase
     * flow in onSuccess or onError.
     */
    private fun purchase(sku: Sku, isUpgrading: Boolean) {

        // isReadyWithErrorDialog already shows its own dialog; the toast adds a short notice and
        // the buttons are given back.
        if (!WorldVoiceMail.appInstance().billingManager.isReadyWithErrorDialog(activity)) {
            // billing manager is not ready
            Toast.makeText(activity, getString(R.string.billing_not_ready_title) + " " + getString(R.string.billing_not_ready_message), Toast.LENGTH_LONG).show()
            enableAllSubscriptionButtons()
            return//popup message already dispatched from above
        }

        // connected to play store
        val title = SpannableString(resources.getString(R.string.billing_not_ready_title))
        // Colours the whole title black, from index 0 to its length.
        title.setSpan(ForegroundColorSpan(Color.BLACK), 0, getResources().getString(R.string.billing_not_ready_title).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        val pd = ProgressDialog.show(activity, title, getString(R.string.please_wait), false)// show progress dialog
        pd?.show()

        // whenReady waits for the billing connection. The waiting dialog is closed first, and any
        // error while dismissing it is ignored.
        _checkout?.whenReady(object : Checkout.EmptyListener() {
            override fun onReady(requests: BillingRequests) {
                try {
                    if (pd.isShowing) {
                        pd.dismiss()
                    }
                } catch (e: Exception) {
//                    ignored
                }
                // Nothing happens if the purchase flow was never created.
                _checkout?.purchaseFlow?.let {
                    if (!isUpgrading) {
                        requests.purchase(sku, null, it)
                    } else {
                        // The change is requested only when the device's billing supports changing
                        // subscriptions; otherwise the buttons return and the user is told the OS
                        // does not support upgrades.
                        requests.isChangeSubscriptionSupported(object : RequestListener<Any> {
                            override fun onSuccess(result: Any) {
//                                Support for Subscription Upgrade and Downgrade
                                val oldSkus = arrayListOf(WorldVoiceMail.appInstance().userCurrentSubscriptionId)
                                val newSku = sku.id.code
                                requests.changeSubscription(oldSkus, newSku, null, it)
                            }

                            override fun onError(response: Int, e: Exception) {
                                enableAllSubscriptionButtons()
                                view?.notify(getString(R.string.android_os_not_support_upgrade_subscription))
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Builds the feature carousel. The initial background is a cross-fade from item 0 to item 1,
     * so the item list needs at least two entries.
     */
    private fun initFeaturesListView() {
        val featureItemList = viewModel.loadPlanItems()

        crossfader = setActivityBackground(0, 1)
        featureItemsAdapter = FeatureItemsAdapter(featureItemList)

        requireView().findViewById<ViewPager2>(R.id.viewpager2_features_list).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each page change sets the root background to that page's drawable and shows an arrow
            // only where a move is possible. With 3 items, position 0 hides back and position 2
            // hides forward.
            override fun onPageSelected(position: Int) {
                val backgroundDrawableRes = featureItemList[position].backgroundDrawableRes
                (activity?.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.setBackgroundResource(backgroundDrawableRes)
//                update forward & backward visibility
                requireView().findViewById<Button>(R.id.buttonMoveBackward).visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
                requireView().findViewById<Button>(R.id.buttonMoveForward).visibility = if (position < (featureItemsAdapter?.itemCount
                                ?: 0) - 1) View.VISIBLE else View.INVISIBLE
            }
        })
        requireView().findViewById<ViewPager2>(R.id.viewpager2_features_list).setPageTransformer(DepthPageTransformer())
        requireView().findViewById<ViewPager2>(R.id.viewpager2_features_list).adapter = featureItemsAdapter

        // For the step to page 1, the cross-fade built at start is reused. From page 1 on, a fresh
        // fade is installed: for example, current 2 gives nextItem 3 and a fade from item 2 to
        // item 3. The fade runs over 500 ms while the pager scrolls.
        requireView().findViewById<Button>(R.id.buttonMoveForward).setOnClickListener {
            val nextItem = requireView().findViewById<ViewPager2>(R.id.viewpager2_features_list).currentItem + 1
            if (nextItem > 1) {
                crossfader = setActivityBackground(nextItem - 1, nextItem)
            }
            crossfader?.startTransition(500)
            requireView().findViewById<ViewPager2>(R.id.viewpager2_features_list).setCurrentItem(nextItem, true)
        }
        // Builds a transition whose first layer is the current item and whose second is the
        // previous one; for example, current 3 gives layers 3 then 2. It then runs the transition
        // in reverse over 500 ms.
        requireView().findViewById<Button>(R.id.buttonMoveBackward).setOnClickListener {
            val lastItem = requireView().findViewById<ViewPager2>(R.id.viewpager2_features_list).currentItem - 1
            crossfader = setActivityBackground(lastItem + 1, lastItem)
            crossfader?.reverseTransition(500)
            requireView().findViewById<ViewPager2>(R.id.viewpager2_features_list).setCurrentItem(lastItem, true)
        }
    }

    /**
     * Installs the new transition as the background of the activity's first content child and
     * returns it, so the caller can run it.
     */
    private fun setActivityBackground(startItemIndex: Int, destinationItemIndex: Int): TransitionDrawable {
        val crossfader = generateCrossfaderObject(startItemIndex, destinationItemIndex)
        (activity?.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.setBackgroundDrawable(crossfader)
        return crossfader
    }

    /**
     * Two-layer cross-fade between the two items' backgrounds. A layer is left out when there is
     * no context or the drawable cannot be loaded, so the result can hold fewer than two layers.
     * Plan items are reloaded from the view model on each call.
     */
    private fun generateCrossfaderObject(startItem: Int, destinationItem: Int): TransitionDrawable {
        val backgrounds = ArrayList<Drawable>()
        val featureItemList = viewModel.loadPlanItems()

        val startDrawable = featureItemList[startItem].backgroundDrawableRes
        val destinationDrawable = featureItemList[destinationItem].backgroundDrawableRes

        context?.newGetDrawable(startDrawable)?.let {
            backgrounds.add(it)
        }
        context?.newGetDrawable(destinationDrawable)?.let {
            backgrounds.add(it)
        }
        val crossfader = TransitionDrawable(backgrounds.toTypedArray())
        crossfader.isCrossFadeEnabled = true
        return crossfader
    }

    /**
     * Fetches the Checkout from the host, starts loading inventory with this fragment as callback,
     * and creates a purchase flow that reports to this fragment. An IllegalArgumentException
     * leaves mPlayStoreInit false, so a later call can retry.
     */
    private fun prepareDisplayInventory() {
        if (!mPlayStoreInit) {
            try {
                _checkout = (activity as SubscriptionActivity).checkout
                if (_checkout != null) {
                    _inventory = _checkout?.loadInventory(WorldVoiceMail.appInstance().purchaseRequest, this)
                    _checkout?.createPurchaseFlow(this)

                    mPlayStoreInit = true
                }
            } catch (ex: IllegalArgumentException) {
                // ignored
            }
        }
    }

    /**
     * Inventory callback. It collects the subscription Skus, then takes one of three paths:
     * restore for users who have a subscription but no DID, pricing display when Skus exist, or a
     * prompt that finishes the activity when the store returned none.
     */
    override fun onLoaded(products: Inventory.Products) {
        // SubScription product
        val product = products.get("subs")
        // Skus are taken only when the store reports subscriptions as supported.
        if (product.supported) {
            // product is supported
            for (sku in product.skus) {
                mSubscriptionProductPlanList.add(sku)
                this.log(sku.description)
            }
        }

        // Restore path: every purchase that the app-level LiveData emits while this fragment is
        // active starts a DID request.
        if (WorldVoiceMail.appInstance().hasSubscrip && !WorldVoiceMail.appInstance().hasDid) {
//                restore purchase
            WorldVoiceMail.appInstance().purchase.observe(this, Observer { purchase ->
                displayProgress(getString(R.string.restore_previous_purchase), context)
                requestNewDID(purchase)
            })
        } else {
            if (mSubscriptionProductPlanList.size > 0) {
                refreshUIOfPricing(mSubscriptionProductPlanList)
            } else {
//                it have nothing to upgrade or restore, so prompt user for any cause that the billing server cannot connect issue
                with(activity as PausableActivity) {
                    popUpPrompt(
                            getString(R.string.unable_to_connect_google_play_store_title),
                            getString(R.string.unable_to_connect_google_play_store_message)
                    ) {
                        finish()
                    }
                }
            }
        }
        // Closes the loading dialog that onInitSuccess opened while the plan list was still empty.
        dismissProgress()
    }

    /**
     * Fills prices into the plan buttons by Sku code and shows them; codes other than the three
     * known ones are ignored. The trial period is an ISO 8601 duration: P1W and P2W map to the 7-
     * and 14-day labels, and any other value is shown as is.
     */
    private fun refreshUIOfPricing(mSubscriptionProductPlanList: ArrayList<Sku>) {
        var upgradeMonthlyPrice = ""
        var upgradeYearlyPrice = ""
        for (sku in mSubscriptionProductPlanList) {
            when (sku.id.code) {
                "wv_1m" -> {
                    requireView().findViewById<Button>(R.id.button_subscribe_month_plan).text = String.format(getString(R.string.label_month_plan), sku.price)
                    requireView().findViewById<Button>(R.id.button_subscribe_month_plan).visibility = View.VISIBLE
                    upgradeMonthlyPrice = sku.price
                }

                "wv_12m" -> {
                    requireView().findViewById<TextView>(R.id.button_subscribe_year_trial).setHtmlText(
                            String.format(getString(R.string.label_button_subscribe_trial), when (sku.freeTrialPeriod) {
                                "P1W" -> {
                                    getString(R.string.label_button_7_day)
                                }
                                "P2W" -> {
                                    getString(R.string.label_button_14_day)
                                }
                                else -> {
                                    sku.freeTrialPeriod
                                }
                            }, sku.price))

                    requireView().findViewById<TextView>(R.id.textView_trial_description).text = String.format(getString(R.string.label_description_trial), when (sku.freeTrialPeriod) {
                        "P1W" -> {
                            getString(R.string.label_7_day)
                        }
                        "P2W" -> {
                            getString(R.string.label_14_day)
                        }
                        else -> {
                            sku.freeTrialPeriod
                        }
                    }, sku.price)

                    requireView().findViewById<View>(R.id.button_subscribe_year_trial).visibility = View.VISIBLE
                }

                "wv_12mv2" -> {
                    requireView().findViewById<Button>(R.id.button_subscribe_year_plan).text = String.format(getString(R.string.label_button_subscribe_year_plan), sku.price)
                    requireView().findViewById<View>(R.id.button_subscribe_year_plan).visibility = View.VISIBLE
                    upgradeYearlyPrice = sku.price
                }
            }
        }

        // setup upgrade subscription params
        requireView().findViewById<TextView>(R.id.textView_upgrade_subscription_description).text = String.format(getString(R.string.label_sub_title_upgrade), upgradeYearlyPrice, upgradeMonthlyPrice)
        // Initial plans appear only for users without a subscription, and the upgrade block only
        // for subscribers on the monthly code. A missing yearly or monthly Sku leaves an empty
        // price in the upgrade text.
        requireView().findViewById<View>(R.id.initial_subscription_layout).visibility = if (WorldVoiceMail.appInstance().hasSubscrip == false) View.VISIBLE else View.GONE // appear when never subscribe before
        requireView().findViewById<View>(R.id.upgrade_subscription_layout).visibility = if (WorldVoiceMail.appInstance().hasSubscrip && "wv_1m" == WorldVoiceMail.appInstance().userCurrentSubscription) View.VISIBLE else View.GONE // appear when has subscribed
    }

    /**
     * Purchase-flow success, for both a first purchase and a subscription change. It records the
     * subscription; with no DID it asks the server to create one, otherwise it sends the new
     * receipt. If the receipt update fails, the user gets a prompt whose OK opens a support email
     * with the user's number and finishes the activity.
     */
    override fun onSuccess(purchase: Purchase) {
        WorldVoiceMail.appInstance().hasSubscrip = true
        WorldVoiceMail.appInstance().userCurrentSubscriptionId = purchase.sku
        displayProgress(getString(R.string.communicating_to_server_label), activity)
        this.log("samlog store purchase success, orderID : " + purchase.orderId)
        if (!WorldVoiceMail.appInstance().hasDid) {
//            did is empty means user purchase available for first time
            this.log("There is no did, request server to create did")
            requestNewDID(purchase)
        } else {
            this.log("There is did, upgrade server successfully")
            WorldVoiceMail.appInstance().billingManager.updateReceipt(purchase) { status, _ ->
                if (status == Success) {
                    this.log("Update receipt success")
                    proceedAfterUpgradeSubscriptionSuccess()
                    WorldVoiceMail.appInstance().hasSentReceipt = true
                } else {
                    WorldVoiceMail.appInstance().hasSentReceipt = false
                    this.log("Update receipt fail")
//                    we cannot upgrade the subscription for the user, but we dont know the reason. So the user need to contact our support for case by case solution
                    val title = getString(R.string.title_dialog_contact_for_upgrade_subscription)
                    val message = getString(R.string.message_dialog_contact_for_upgrade_subscription)
                    displayDialogPromptUser(title, message) {
                        val contactEmailSubject = getString(R.string.pref_support_email_subject_upgrade_subscription)
                        val contactEmailText = String.format(resources.getString(R.string.support_body_upgrade_subscription), WorldVoiceMail.appInstance().normalNum)
                        activity?.let {
                            it.emailForHelp(contactEmailSubject, contactEmailText)
                        }
                        activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * Sends the purchase's signature, token, Sku, order id, device id and country to create a DID.
     * The callback closes the progress dialog and records whether the receipt reached the server.
     * It then shows the success dialog or a support-email prompt, logs the subscribe event with
     * its outcome and re-enables the plan buttons.
     */
    private fun requestNewDID(purchase: Purchase) {
        CreateDIDRequest(purchase.signature, purchase.token, purchase.sku, purchase.orderId, WorldVoiceMail.appInstance().androidID, WorldVoiceMail.appInstance().userCountry) { status, requestData ->
            dismissProgress()
            if (status == Success) {
                this.log("samlog CreateDIDRequest success: ${purchase.orderId + purchase.sku}")
                WorldVoiceMail.appInstance().hasSentReceipt = true
                proceedAfterSubscribeSuccess()

            } else {
                WorldVoiceMail.appInstance().hasSentReceipt = false
                this.log("samlog CreateDIDRequest failed")
                val title = getString(R.string.title_dialog_contact_for_missing_did)
                val message = getString(R.string.message_dialog_contact_for_missing_did)
                displayDialogPromptUser(title, message) {
                    val contactEmailSubject = getString(R.string.pref_support_email_subject_missing_did)
                    val contactEmailText = String.format(resources.getString(R.string.support_missing_did_body), WorldVoiceMail.appInstance().normalNum)
                    activity?.let {
                        it.emailForHelp(contactEmailSubject, contactEmailText)
                    }
                }
            }
            viewModel.logEventUserSubscribe(purchase.sku, status == Success)
            enableAllSubscriptionButtons()

        }
        // Called right after the request is built, without waiting for its result.
        WorldVoiceMail.appInstance().checkAndUpdateGPA("User subscribes: ${purchase.orderId}")
    }

    /**
     * Purchase-flow error, which in the Checkout library also covers a purchase the user
     * cancelled; only the buttons are restored.
     */
    override fun onError(response: Int, e: Exception) {
        enableAllSubscriptionButtons()
        e.printStackTrace()
    }

    /**
     * Also called by PurchaseStatusHandler. After OK it signs in, then opens the voicemail screen
     * if diversion is bypassed or already enabled, otherwise the diversion wizard, and finishes
     * this activity.
     */
    internal fun proceedAfterSubscribeSuccess() {
        AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(getString(R.string.label_title_dialog_subscribing_success))
                .setMessage(getString(R.string.label_subscribing_success))
                .setCancelable(false)
                .setPositiveButton(WorldVoiceMail.appInstance().getString(R.string.button_ok)) { _, _ ->
                    displayProgress(getString(R.string.label_signing_notification), activity)
                    GanymedeManager.getInstance().signIn(activity) {
                        dismissProgress()

                        if (WorldVoiceMail.appInstance().diversionByPassEnabled || WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion()) {
                            launchVoicemailActivity()
                        } else {
                            launchDiversionWizardScreen()
                        }
                        activity?.finish()
                    }
                }.show()
    }

    private fun launchVoicemailActivity() {
        val intent = Intent(requireContext(), VoiceMailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun launchDiversionWizardScreen() {
        val intent = Intent(activity, DiversionWizardActivity::class.java)
        // initializationKey is true when the subscription screen was not launched from inside the
        // app.
        intent.putExtra("initializationKey", !isLaunchedInApp)
        intent.putExtra("notDisplayVerificationScreenAtLaunch", false)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Upgrade counterpart of proceedAfterSubscribeSuccess: after OK it signs in and only finishes
     * the activity, without opening another screen.
     */
    private fun proceedAfterUpgradeSubscriptionSuccess() {
        //on subscribing done go to sign in
        AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(getString(R.string.label_title_dialog_upgrade_subscription_success))
                .setMessage(getString(R.string.label_upgrade_subscription_success))
                .setCancelable(false)
                .setPositiveButton(WorldVoiceMail.appInstance().getString(R.string.button_ok)) { _, _ ->
                    displayProgress(getString(R.string.label_signing_notification), activity)
                    GanymedeManager.getInstance().signIn(activity) {
                        dismissProgress()
                        activity?.finish()
                    }
                }
                .show()
    }

    /**
     * Creates the dialog once, with a transparent background, indeterminate and not cancelable,
     * using the context of the first call. Later calls only change the message and show it again.
     */
    internal fun displayProgress(infoString: String, context: Context?) {
        if (mProgress == null) {
            // create new progress dialog
            mProgress = ProgressDialog(context, R.style.MyDialogTheme)
            mProgress?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            mProgress?.isIndeterminate = true
            mProgress?.setCancelable(false)
        }

        mProgress?.setMessage(infoString)
        mProgress?.show()
    }

    /**
     * Does nothing before the first displayProgress.
     */
    internal fun dismissProgress() {
        mProgress?.dismiss()
    }

    /**
     * Store is ready. If inventory has not arrived yet, a loading dialog is shown, which onLoaded
     * dismisses; if it has, prices are drawn now.
     */
    override fun onInitSuccess() {
//        start get pricing info
        if (mSubscriptionProductPlanList.isEmpty()) {
            displayProgress(getString(R.string.loading_store_info), context)
        } else {
            refreshUIOfPricing(mSubscriptionProductPlanList)
        }
    }

    override fun onInitFail() {
    }

    companion object {
        fun newInstance() = SubscribeFragment()
    }
}
