/*
 * Collects and checks the user's mobile number during onboarding, then hands the full
 * international number to the phone-plan screen. onCreate caches the SIM-derived calling code and
 * the hidden-country flag. onViewCreated wires the listeners and fills the country dropdown.
 * onResume either restores a saved number through setPhoneNumber or opens the phone-number hint
 * picker, whose result comes back in onActivityResult. Every edit runs validatePhoneNumber, which
 * colours the field and enables the submit button. selectedCountry, cc,
 * isEnabledHiddenCountriesList and whitelistedNumbers are shared state: in hidden-list mode a
 * number is accepted only if it is on the whitelist, not by the libphonenumber region rule.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding

import android.app.Activity.RESULT_OK
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.navigation.Navigation

import com.brataro.mydialog.MyInputTextDialog
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.CountryCodes
import com.dalvidex.droidvoicemail.data.SupportedCountriesForSignUp
import com.dalvidex.droidvoicemail.data.SupportedCountryItem
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.configuration.SettingsActivity
import com.dalvidex.droidvoicemail.utils.Utils
import com.dalvidex.droidvoicemail.utils.convertToPx
import com.dalvidex.droidvoicemail.utils.detectKeyBoardVisibility
import com.dalvidex.droidvoicemail.utils.downloadHiddenCountriesList
import com.dalvidex.droidvoicemail.utils.getDrawableResource
import com.dalvidex.droidvoicemail.utils.getIsoCountryCode
import com.dalvidex.droidvoicemail.utils.getMyColor
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.removeAllSpaceAndSpecialCharacters
import com.dalvidex.droidvoicemail.utils.setKeyboardVisible

import java.util.ArrayList

class InputPhoneNumberFragment : OnBoardingFragmentBase() {

    /**
     * Loaded from the app in onCreate, changed by country selection or a user-triggered download,
     * and written back in onStop; while true, isValidPhoneNumber checks the whitelist instead of
     * the region rule.
     */
    var isEnabledHiddenCountriesList = false
    /**
     * Counts consecutive taps on the secret regions; mResetCountTask puts it back to zero once a
     * second passes with no tap.
     */
    private var clickingCount = 0
    private val mHandler = Handler(Looper.getMainLooper())
    private val mResetCountTask = Runnable { clickingCount = 0 }
    /**
     * Set from getIsoCountryCode and compared with the lowercased countryCodeLetter of each
     * supported country.
     */
    var userCountryCode: String? = null
    /**
     * Filled only when refreshAvailableCountriesForSignUp runs with hidden mode on; its entries
     * are merged into the dropdown, and selecting one of them turns hidden mode on.
     */
    var hiddenCountries: SupportedCountriesForSignUp? = null
    /**
     * Arrives asynchronously; until it does, hidden-mode validation yields false because a null
     * list never gives contains == true.
     */
    var whitelistedNumbers: List<String>? = null
    /**
     * Wraps mAvailableCountryNames itself, so refilling that list in place and calling
     * notifyDataSetChanged updates the dropdown.
     */
    private var mCountryListAdapter: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mImsi = WorldVoiceMail.appInstance().account.imsi
        mMac = WorldVoiceMail.appInstance().androidID
        // getCallingCode needs a context, which the fragment has by onCreate; the result is the
        // default calling code used when no country is selected.
        cc = getCallingCode()
        isEnabledHiddenCountriesList = WorldVoiceMail.appInstance().isHiddenCountriesListEnabled
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Before Lollipop the number field gets an explicit grey-border background.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            view?.findViewById<EditText>(R.id.editText_mobile_number)
                ?.setBackgroundResource(R.drawable.edit_text_grey_border)
        }

        // Inserts separators as the user types; parsing tolerates them, and the whitelist path
        // strips them with removeAllSpaceAndSpecialCharacters.
        view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)
            ?.addTextChangedListener(PhoneNumberFormattingTextWatcher())

        view?.findViewById<TextView>(R.id.editText_mobile_number)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Each edit revalidates against the current country, so the submit button
                    // always reflects the latest text.
                    validatePhoneNumber(s.toString())
                }
            })

        view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)
            ?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The Done key submits only while the submit button is enabled, i.e. the
                    // number last validated; the action is consumed either way.
                    if (view?.findViewById<Button>(R.id.button_submit)?.isEnabled == true) {
                        moveToSelectingPhonePlanScreen(
                            countryCode = view?.findViewById<TextInputEditText>(R.id.editText_country_code)?.text.toString(),
                            userInputNumber = view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.text.toString(),
                            countryIconResourceName = selectedCountry?.flagIconResName,
                            countryCodeLetter = selectedCountry?.countryCodeLetter
                        )
                    }
                    true
                } else {
                    false
                }
            }
        // Places the cursor after any text already in the field.
        view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.text?.length?.let {
            view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.setSelection(
                it
            )
        }

        view?.findViewById<Button>(R.id.button_submit)?.setOnClickListener {
            // A blank number is caught inside moveToSelectingPhonePlanScreen, which shows a
            // message instead of navigating.
            moveToSelectingPhonePlanScreen(
                countryCode = view?.findViewById<TextInputEditText>(R.id.editText_country_code)?.text.toString(),
                userInputNumber = view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.text.toString(),
                countryIconResourceName = selectedCountry?.flagIconResName,
                countryCodeLetter = selectedCountry?.countryCodeLetter
            )
        }

        view?.findViewById<LinearLayoutCompat>(R.id.tap_on_region_secret_app_settings)
            ?.setOnClickListener {
                // Hidden tap area: enough quick taps plus the password open the settings screen.
                processUserTapping { openSettingScreen() }
            }

        view?.findViewById<LinearLayoutCompat>(R.id.tap_on_region_hidden_country_list)
            ?.setOnClickListener {
                // Second hidden tap area: enough quick taps plus the password download the
                // hidden-country list as a user action, so hidden mode is switched on.
                processUserTapping { activateHiddenCountriesList(true) }
            }


        // Runs before the adapter is built; it always leaves mAvailableCountryNames non-null, so
        // the check below passes.
        refreshAvailableCountriesForSignUp()

        // The safe cast leaves this null if the layout's edit text is not an AutoCompleteTextView,
        // and then the dropdown wiring below does nothing.
        countrySelectionView =
            view?.findViewById<TextInputLayout>(R.id.ddl_country_selection)?.editText as? AutoCompleteTextView
        if (mAvailableCountryNames != null) {
            mCountryListAdapter = ArrayAdapter(
                requireContext(),
                R.layout.list_item,
                mAvailableCountryNames as List<String>
            )
            countrySelectionView?.setAdapter(mCountryListAdapter)
        }

        countrySelectionView?.setOnItemClickListener { parent, itemView, position, row_id ->
            val item = myAvailableCountries?.get(position)
            selectedCountry = item
            item?.let {
                // Passing false to setText keeps the dropdown filter from running and reopening
                // the list.
                countrySelectionView?.setText(it.country_name, false)
                val iconResId = it.flagIconResName
                view?.findViewById<TextInputLayout>(R.id.ddl_country_selection)
                    ?.startIconDrawable = getContext()?.let { ctx ->
                    ctx.getDrawableResource(iconResId
                    )
                }
                // The code field takes the item's calling code, which
                // moveToSelectingPhonePlanScreen later prefixes to the number.
                view?.findViewById<TextInputEditText>(R.id.editText_country_code)
                    ?.let { it1 -> it1.setText(item.countryCode) }
                // Picking a hidden country turns hidden mode on; picking any other country turns
                // it off.
                checkAndSetHiddenCountriesListMode(it)
            }
            // Revalidates the existing number against the new country, e.g. a number valid for the
            // old region may now disable submit.
            validatePhoneNumber(view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.text.toString())
        }


        // Runs last so the list download it may start finds the adapter already attached.
        checkAndEnableHiddenCountriesListMode()
    }

    /**
     * Downloads the hidden list when the device's ISO country, e.g. "fr", matches no supported
     * entry, e.g. none whose countryCodeLetter lowercases to "fr".
     */
    private fun checkAndEnableHiddenCountriesListMode() {
        val isUserRegionMustBeInSupportedCountriesList = false
        userCountryCode = WorldVoiceMail.appInstance().getIsoCountryCode()
        val supportedCountries =
            Utils.supportedCountriesListForSignUp(isUserRegionMustBeInSupportedCountriesList)
        var isSupportedCountry = false
        userCountryCode?.let {
            supportedCountries?.forEach { country ->
                if (it == country.countryCodeLetter.lowercase()) {
                    isSupportedCountry = true
                }
            }
        }

        if (!isSupportedCountry) {
            // False means the flag is left as loaded, so the refresh after the download merges
            // hidden countries only if the flag was already true.
            activateHiddenCountriesList(false)
        }


    }

    private var myAvailableCountries: SupportedCountriesForSignUp? = null

    /**
     * Loads the list on first use and then returns the same mutable instance, which
     * refreshAvailableCountriesForSignUp extends in place.
     */
    private fun getSupportedCountriesList(): SupportedCountriesForSignUp? {
        if (myAvailableCountries == null) {
            myAvailableCountries = Utils.supportedCountriesListForSignUp(false)
        }
        return myAvailableCountries
    }

    internal fun activateHiddenCountriesList(isFromUserAction: Boolean) {
        // Does nothing unless cloud fetching is enabled; otherwise the progress layout covers the
        // form until the download callback hides it.
        if (ApplicationContract.enableFetchingFromCloud()) {
            displayProgressBar(true)
            getContext()?.let {
                downloadHiddenCountriesList(
                    {
                        displayProgressBar(false)
                        if (isFromUserAction) {
                            isEnabledHiddenCountriesList = true
                        }
                        refreshAvailableCountriesForSignUp()
                        // The adapter shares the refilled names list, so this is enough to show
                        // the new entries.
                        mCountryListAdapter?.notifyDataSetChanged()
                    },
                    it
                )
            }
        }
    }

    internal fun displayProgressBar(isVisible: Boolean) {
        // Swaps the loading layout and the main layout, so exactly one of them is visible.
        view?.findViewById<View>(R.id.progress_bar_loading_layout)
            ?.let { it.visibility = if (isVisible) View.VISIBLE else View.GONE }
        view?.findViewById<View>(R.id.main)
            ?.let { it.visibility = if (isVisible) View.GONE else View.VISIBLE }
    }

    // More than five taps in a row (each within a second of the last) ask for the password
    private fun processUserTapping(onProceedAction: () -> Unit) {
        // Pre-increment: taps one to five only count, the sixth within the window opens the
        // dialog, and the reset to zero makes a seventh tap start over at one.
        if (++clickingCount > 5) {
            displayDialogToVerifyCode { onProceedAction() }
            clickingCount = 0
        }
        // Removing before posting keeps a single pending reset, so the one-second window restarts
        // on every tap.
        mHandler.removeCallbacks(mResetCountTask)
        mHandler.postDelayed(mResetCountTask, 1000)
    }

    private fun checkAndSetHiddenCountriesListMode(supportedCountryItem: SupportedCountryItem) {
        // Membership uses the equality of SupportedCountryItem, and a null hiddenCountries always
        // clears the flag.
        isEnabledHiddenCountriesList = hiddenCountries?.contains(supportedCountryItem) == true
        if (isEnabledHiddenCountriesList) {
            // The whitelist arrives asynchronously, so hidden-mode validation fails until the
            // callback stores it.
            Utils.getWhitelistedNumber { list ->
                whitelistedNumbers = list
                println("whitelistedNumbers $whitelistedNumbers")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Persists the mode so the app and later screens see the latest choice.
        WorldVoiceMail.appInstance().setEnabledHiddenCountriesList(isEnabledHiddenCountriesList)
    }

    private fun reformatPhoneNumber(phoneNumber: String): String {
        // Removes only one leading zero: "0712345678" becomes "712345678", and "00712" becomes
        // "0712".
        var correctNumber = if (phoneNumber.startsWith("0")) {
            phoneNumber.substring(1, phoneNumber.length)
        } else {
            phoneNumber
        }
        return correctNumber
    }

    private fun validatePhoneNumber(userInputNumber: String) {
        // Valid numbers get the valid colour and an enabled submit button; invalid ones get the
        // invalid colour and a disabled button.
        val isValid = isValidPhoneNumber(userInputNumber)
        if (isValid) {
            getContext()?.let {
                it.getMyColor(R.color.valid_phone_number)?.let { colorResId ->
                    view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)
                        ?.setTextColor(
                            colorResId
                        )
                }
            }
            view?.findViewById<Button>(R.id.button_submit)?.isEnabled = true
        } else {
            getContext()?.let {
                it.getMyColor(R.color.invalid_phone_number)?.let { colorResId ->
                    view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)
                        ?.setTextColor(
                            colorResId
                        )
                }
            }
            view?.findViewById<Button>(R.id.button_submit)?.isEnabled = false
        }
    }

    private var selectedCountry: SupportedCountryItem? = null
    private var countrySelectionView: AutoCompleteTextView? = null

    /**
     * Chooses a country from a calling code, using the number's region validity when a number is
     * given, then updates the dropdown text, flag icon, code field and hidden mode; with a null
     * list only the code field changes.
     */
    private fun setSelectedCountry(
        supportedCountriesForSignUpList: SupportedCountriesForSignUp?,
        countrySelectionView: AutoCompleteTextView?,
        cc: String?,
        nationalPhoneNumber: String?
    ) {
        supportedCountriesForSignUpList?.let { countryList ->
            val selectedCountryIndex =
                getSelectedCountryIndex(cc, countryList, nationalPhoneNumber)
            selectedCountry = selectedCountryIndex
            selectedCountryIndex?.let {
                countrySelectionView?.setText(it.country_name, false)
                val iconResId = it.flagIconResName
                view?.findViewById<TextInputLayout>(R.id.ddl_country_selection)?.startIconDrawable =
                    getContext()?.let { ctx ->
                        ctx.getDrawableResource(iconResId
                        )
                    }
            }
        }
        cc?.let {
            view?.findViewById<TextInputEditText>(R.id.editText_country_code)
                ?.setText(if (!it.contains("+")) String.format("+%s", it) else it)
        }
        // If no country matched, the hidden mode keeps its current value.
        selectedCountry?.let { checkAndSetHiddenCountriesListMode(it) }
    }

    /**
     * Returns the first country whose code equals the plus-prefixed cc; when a number is given, it
     * must also be valid for that country's region, which tells apart countries sharing one code
     * such as +1.
     */
    private fun getSelectedCountryIndex(
        cc: String?,
        countryList: SupportedCountriesForSignUp,
        nationalPhoneNumber: String?
    ): SupportedCountryItem? {
        // Adds a plus only when one is missing, e.g. "1" becomes "+1", and a null cc stays null.
        val callingCode = if (cc?.startsWith("+") == false) String.format("+%s", cc) else cc
        var selectCountryIndex: SupportedCountryItem? = null

        val size = countryList.size
        if (size > 0) {
            for (i in 0 until size) {
                val countryItem = countryList[i]
                // With a number, both the calling code and the region check must pass; without
                // one, the first code match wins.
                nationalPhoneNumber?.let { phoneNumber ->
                    if (callingCode == countryItem.countryCode && isValidNumberForRegion(
                            phoneNumber,
                            countryItem.countryCodeLetter
                        )
                    ) {
                        return countryItem
                    }
                } ?: run {
                    if (callingCode == countryItem.countryCode) {
                        return countryItem
                    }
                }
            }
        }

        return selectCountryIndex
    }

    /**
     * The shared libphonenumber instance used for parsing and region checks.
     */
    private val mPhoneNumberUtil = PhoneNumberUtil.getInstance()

    private var mAvailableCountryNames: MutableList<String>? = null

    /**
     * Refills the names in place rather than replacing the list, so the adapter built in
     * onViewCreated keeps showing current data.
     */
    internal fun refreshAvailableCountriesForSignUp() {
        if (mAvailableCountryNames == null) {
            mAvailableCountryNames = ArrayList<String>()
        } else if (mAvailableCountryNames!!.size > 0) {
            mAvailableCountryNames!!.clear()
        }
        myAvailableCountries = getSupportedCountriesList()
        if (isEnabledHiddenCountriesList) {
            // Loads the hidden list only in hidden mode; once loaded it stays and is merged on
            // every later refresh.
            hiddenCountries = Utils.supportedCountriesListForSignUp(true)
        }
        hiddenCountries?.forEach {
            myAvailableCountries?.let { availableList ->
                if (!availableList.contains(it)) {
                    myAvailableCountries?.add(it)
                }
            }
        }
        myAvailableCountries?.forEach {
            // Names are added in list order, so dropdown positions line up with
            // myAvailableCountries.
            mAvailableCountryNames?.add(it.country_name)
        }
    }

    private fun displayDialogToVerifyCode(onValidPassword: () -> Unit) {
        // Without an activity no dialog is made, and the tap sequence ends silently.
        val dialog =
            activity?.supportFragmentManager?.let { MyInputTextDialog(it, R.style.MyDialogTheme) }
        dialog?.setIsCancelable(false)
        dialog?.init(
            getString(R.string.title_verify_password_dialog),
            getString(R.string.description_verify_password_dialog),
            getString(R.string.hint_verify_password_dialog),
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
            getString(R.string.positive_button_label),
            getString(R.string.negative_button_label),
            { password ->
                if (ApplicationContract.isValidSecretPassword(password)) {
                    onValidPassword()
                }
            },
            { dialog?.dismiss() },
        )
        dialog?.show()
    }

    fun openSettingScreen() {
        val intent = Intent(activity, SettingsActivity::class.java)
        startActivity(intent)
    }

    private fun isValidPhoneNumber(inputNumber: String): Boolean {
        // Numbers the contract accepts pass at once, skipping country and whitelist checks.
        if (ApplicationContract.isValidPhoneNumber(inputNumber)) return true
        val countryCode =
            selectedCountry?.countryCodeLetter ?: getContext()?.resources?.configuration?.locale?.country
        // Uses the selected country's code or the SIM code: with +44 and input "07911 123456" the
        // result is "+447911 123456".
        val phoneNumber = (selectedCountry?.countryCode ?: cc) + reformatPhoneNumber(inputNumber)
        this.log("Country code validate number $countryCode - phone number $phoneNumber")
        // Hidden mode compares the number stripped of spaces and special characters against the
        // whitelist; otherwise it runs the region check.
        return if (isEnabledHiddenCountriesList) whitelistedNumbers?.contains(phoneNumber.removeAllSpaceAndSpecialCharacters()) == true
        else isValidNumberForRegion(phoneNumber, countryCode)
    }

    /**
     * Unparseable input gives a NumberParseException, which is logged and treated as invalid.
     */
    private fun isValidNumberForRegion(phoneNumber: String, countryId: String?): Boolean {
        return try {
            val number = mPhoneNumberUtil.parse(phoneNumber, countryId)
            mPhoneNumberUtil.isValidNumberForRegion(number, countryId)
        } catch (e: NumberParseException) {
            e.printStackTrace()
            false
        }
    }

    private fun moveToSelectingPhonePlanScreen(
        countryCode: String?,
        userInputNumber: String,
        countryIconResourceName: String?,
        countryCodeLetter: String?
    ) {
        // A blank number only shows a message; otherwise the country and number are saved before
        // navigating.
        if (userInputNumber.isNotBlank()) {
            WorldVoiceMail.appInstance().saveUserSelectedCountry(selectedCountry)
            // Joins the code field text with the number minus one leading zero, e.g. "+44" and
            // "07911123456" become "+447911123456".
            val phoneNumber = countryCode + reformatPhoneNumber(userInputNumber)
            WorldVoiceMail.appInstance().setNormalNum(phoneNumber)

            val action =
                InputPhoneNumberFragmentDirections.actionInputPhoneNumberToSelectingPhonePlanFragment(
                    phoneNumber, countryIconResourceName, countryCodeLetter
                )
            // Passes the number, flag resource name and country letters as navigation arguments.
            view?.let { Navigation.findNavController(it).navigate(action) }
        } else {
            view?.let { it.notify(message = getString(R.string.missing_phone_number)) }
        }
    }

    override fun onResume() {
        super.onResume()

        // Keyboard detection starts after a one-second delay, not at once.
        mHandler.postDelayed(
            { initDetectSoftKeyboard() },
            1000
        )
        // By performing the check on isBlank(), users can enter the phone number delivered from the hint.
        // The dialog will not be displayed again if the previous request keeps the users on the screen and cancels the hint dialog.
        WorldVoiceMail.appInstance().normalNum.let {
            if (it.isNotEmpty()) {
                // Adds a plus when missing so setPhoneNumber can read the calling code from the
                // saved number.
                setPhoneNumber(if (!it.contains("+")) "+$it" else it)
            } else {
                // Only pop up if the field is empty or only includes the country code AND we only request one time
                view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.text?.toString()
                    ?.let { phoneNumber ->
                        if (!requestedHint && (phoneNumber.isBlank() || phoneNumber.trim() == "+$cc")) {
                            // Opens the picker only if no earlier result was received and the
                            // field is empty or holds just the SIM code, e.g. "+44".
                            requestHint()
                        }
                    }
            }
        }
    }

    /**
     * With the keyboard up the logo is hidden and the submit button's margins shrink; when it goes
     * away the logo and the larger margins return.
     */
    private fun initDetectSoftKeyboard() {
        view?.let {
            it.detectKeyBoardVisibility(
                onKeyBoardVisisible = {
                    (view?.findViewById<ImageView>(R.id.ic_world_voice_mail_logo))?.visibility =
                        View.GONE
                    view?.findViewById<Button>(R.id.button_submit)?.also { button ->
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).also { params ->
                            params.topMargin = button.context.convertToPx(16f)
                            params.rightMargin = button.context.convertToPx(0f)
                            params.leftMargin = button.context.convertToPx(0f)
                            params.bottomMargin = button.context.convertToPx(0f)
                            button.layoutParams = params
                        }
                    }
                },
                OnKeyBoardInVisibile = {
                    (view?.findViewById<ImageView>(R.id.ic_world_voice_mail_logo))?.visibility =
                        View.VISIBLE
                    view?.findViewById<Button>(R.id.button_submit)?.also { button ->
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).also { params ->
                            params.topMargin = button.context.convertToPx(65f)
                            params.rightMargin = button.context.convertToPx(0f)
                            params.leftMargin = button.context.convertToPx(0f)
                            params.bottomMargin = button.context.convertToPx(37f)
                            button.layoutParams = params
                        }
                    }
                }
            )
        }
    }

    override fun onPause() {
        super.onPause()

        view?.findViewById<EditText>(R.id.editText_mobile_number)?.also {
            // Hides the soft keyboard for the number field before the screen loses focus.
            this.setKeyboardVisible(false, view?.findViewById<EditText>(R.id.editText_mobile_number)!!
            )
        }
        dismissProgressDialog()

        // Drops the pending tap-count reset, so no reset task is left queued on the main looper.
        mHandler.removeCallbacks(mResetCountTask)
    }

    private var cc: String? = null

    /**
     * Maps the SIM's ISO country to a calling code through CountryCodes; with no context the
     * result is an empty string.
     */
    private fun getCallingCode(): String {
        var cc = ""
        context?.let {
            val countryCodeValue =
                requireContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)
            val mTelephonyMgr = countryCodeValue as TelephonyManager
            val simCountry = mTelephonyMgr.simCountryIso
            cc = CountryCodes.getCallingCode(it, simCountry)
        }
        return cc
    }

    private val CREDENTIAL_PICKER_REQUEST = 1  // Set to an unused request code
    /**
     * Set only when the picker result comes back, which stops onResume from opening the picker a
     * second time.
     */
    private var requestedHint = false

    // Construct a request for phone numbers and show the picker
    private fun requestHint() {
        // Asks the credentials client for a picker that offers the device's phone numbers.
        val hintRequest = HintRequest.Builder()
            .setPhoneNumberIdentifierSupported(true)
            .build()

        val credentialsOptions = CredentialsOptions.Builder()
            .forceEnableSaveDialog()
            .build();

        val intent: PendingIntent =
            Credentials.getClient(requireContext(), credentialsOptions).getHintPickerIntent(
                hintRequest
            )

        try {
            // The picker's result comes back to this fragment's onActivityResult with
            // CREDENTIAL_PICKER_REQUEST.
            startIntentSenderForResult(
                intent.intentSender,
                CREDENTIAL_PICKER_REQUEST,
                null, 0, 0, 0, null
            )

            // Stays disabled until the revalidation at the end of onActivityResult.
            view?.findViewById<Button>(R.id.button_submit)?.isEnabled =
                false      // Disable the "Submit" button while processing activity result
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            // Sending the intent failed
        }
    }


    /**
     * On success the credential id carries the chosen number, which prefills the field; on cancel
     * the default country comes from the SIM code with no number, so the first matching code wins.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CREDENTIAL_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Get the hint from the result
                val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)

                // Prefill the mobile number and set the country code
                credential?.id?.let {
                    setPhoneNumber(it)
                }

            } else {
                // Set Default Country
                setSelectedCountry(myAvailableCountries, countrySelectionView, cc, null)
            }
            // Any result for this request, accepted or cancelled, stops further picker prompts.
            requestedHint = true
        }
        // Runs for every result, so the submit button is re-enabled only if the current text is
        // valid.
        validatePhoneNumber(view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.text.toString())
    }

    /**
     * Formats the number, takes its calling code if it starts with a plus, selects the matching
     * country, and leaves only the national part in the field.
     */
    private fun setPhoneNumber(phoneNumberInternationalFormat: String) {
        val formattedNumberWithCc = PhoneNumberUtils.formatNumber(phoneNumberInternationalFormat)
        val cc = if (formattedNumberWithCc.startsWith("+")) {
            // A parse failure leaves cc null; the country is then chosen with a null code and the
            // field keeps the whole formatted number.
            try {
                "+${mPhoneNumberUtil.parse(formattedNumberWithCc, "").countryCode}"
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        this.log("Country code $cc")

        setSelectedCountry(myAvailableCountries, countrySelectionView, cc, formattedNumberWithCc)

        view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.let {
            it.setText(
                cc?.let {
                    // Cuts off as many characters as the code has and removes dashes, e.g. "+1
                    // 415-555-2671" becomes " 4155552671".
                    formattedNumberWithCc.substring(
                        it.length,
                        formattedNumberWithCc.length
                    ).replace(
                        "-", ""
                    )
                } ?: formattedNumberWithCc
            )
        }
        // Moves the cursor to the end of the prefilled number so the user can keep typing.
        view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.text?.length?.let {
            view?.findViewById<TextInputEditText>(R.id.editText_mobile_number)?.setSelection(
                it
            )
        }
        this.log("Credential id $formattedNumberWithCc")
    }

}
