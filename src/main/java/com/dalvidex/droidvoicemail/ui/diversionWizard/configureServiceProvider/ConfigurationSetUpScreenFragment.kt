/*
 * Lets the user choose how the mobile network provider for call diversion is set: the provider
 * detected on the device, a generic universal entry, or a country and provider picked by hand. On
 * view creation the option rows are restored from the companion's static state. loadInfo then runs
 * on an IO coroutine to detect the provider, filter the country list and build the provider names,
 * and hands results back to the main thread to update the labels. The selection dialogs and the
 * three option rows all write into the same companion fields, which outlive this fragment. Save
 * returns the chosen provider name to ConfigureServiceProviderActivity and closes it.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.configureServiceProvider

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.brataro.mydialog.MySingleSelectionDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.SupportedNetworkInfo
import com.dalvidex.droidvoicemail.extensions.getPhoneNumberFormat
import com.dalvidex.droidvoicemail.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfigurationSetUpScreenFragment : Fragment() {

    /**
     * Supported countries minus those missing from the sign-up list. It stays null until loadInfo
     * fills it on the IO thread, so a country dialog opened before then is passed null.
     */
    private var countries: List<String>? = null
    /**
     * Network entries for the selected country; several entries may share a primary network name.
     */
    private var supportedNetworkEntities: List<SupportedNetworkInfo>? = null
    /**
     * Distinct primary network names taken from supportedNetworkEntities. The same list instance
     * is cleared and refilled on each reload.
     */
    internal var serviceProviderNames: MutableList<String>? = null
    private var selectedCountryIndex = -1
    /**
     * Map from country name to country code, read from an XML resource when the fragment is
     * constructed; getCountryCode searches it by name.
     */
    private val countryCodes = Utils.getHashMapResource(WorldVoiceMail.appInstance(), R.xml.countries_abreviation)
    /**
     * Position of the provider picked in the dialog; reset to -1 when the country changes.
     */
    internal var selectedNetworkProviderIndex = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_configuration_set_up_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any value other than the recognised or universal constants is treated as the custom
        // setting. Only the custom setting shows the country and provider section.
        when (settingType) {
            RECOGNISED_PROVIDER_SETTING -> {
                requireView().findViewById<RadioButton>(R.id.radioButton_set_recognised_provider).isChecked = true
                requireView().findViewById<RadioButton>(R.id.radioButton_set_custom_provider).isChecked = false
                requireView().findViewById<RadioButton>(R.id.radioButton_set_universal_provider).isChecked = false
                requireView().findViewById<View>(R.id.layout_another_provider_setting).visibility = View.GONE
            }
            UNIVERSAL_SETTING -> {
                requireView().findViewById<RadioButton>(R.id.radioButton_set_universal_provider).isChecked = true
                requireView().findViewById<RadioButton>(R.id.radioButton_set_custom_provider).isChecked = false
                requireView().findViewById<RadioButton>(R.id.radioButton_set_recognised_provider).isChecked = false
                requireView().findViewById<View>(R.id.layout_another_provider_setting).visibility = View.GONE
            }
            else -> {
                requireView().findViewById<RadioButton>(R.id.radioButton_set_custom_provider).isChecked = true
                requireView().findViewById<RadioButton>(R.id.radioButton_set_recognised_provider).isChecked = false
                requireView().findViewById<RadioButton>(R.id.radioButton_set_universal_provider).isChecked = false
                requireView().findViewById<View>(R.id.layout_another_provider_setting).visibility = View.VISIBLE
            }
        }

        // Started after the option rows are restored, so updateNetworkProvider and
        // updateServiceProviders read the restored settingType when deciding what becomes the
        // selection.
        loadInfo()

        requireView().findViewById<ConstraintLayout>(R.id.button_set_recognised_provider).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.radioButton_set_recognised_provider).isChecked = true
            requireView().findViewById<RadioButton>(R.id.radioButton_set_custom_provider).isChecked = false
            requireView().findViewById<RadioButton>(R.id.radioButton_set_universal_provider).isChecked = false
            requireView().findViewById<View>(R.id.layout_another_provider_setting).visibility = View.GONE
            settingType = RECOGNISED_PROVIDER_SETTING
            // Takes the name currently on the detected-provider label. If detection has not
            // finished, the selection is whatever that label shows at click time, and a blank
            // value makes Save cancel.
            selectedNetworkProviderDisplayName = requireView()
                    .findViewById<TextView>(R.id.textView_label_mobile_network_provider).text.toString()
        }

        requireView().findViewById<ConstraintLayout>(R.id.button_set_custom_provider).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.radioButton_set_custom_provider).isChecked = true
            requireView().findViewById<RadioButton>(R.id.radioButton_set_recognised_provider).isChecked = false
            requireView().findViewById<RadioButton>(R.id.radioButton_set_universal_provider).isChecked = false
            requireView().findViewById<View>(R.id.layout_another_provider_setting).visibility = View.VISIBLE
            // The previous selection is kept, so Save returns it until a provider is picked in the
            // dialog.
            settingType = CUSTOM_SETTING
        }

        requireView().findViewById<ConstraintLayout>(R.id.button_set_universal_provider).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.radioButton_set_universal_provider).isChecked = true
            requireView().findViewById<RadioButton>(R.id.radioButton_set_recognised_provider).isChecked = false
            requireView().findViewById<RadioButton>(R.id.radioButton_set_custom_provider).isChecked = false
            requireView().findViewById<View>(R.id.layout_another_provider_setting).visibility = View.GONE
            settingType = UNIVERSAL_SETTING

            //set up universal settings
            lifecycleScope.launch(Dispatchers.IO) {
                // The name is set asynchronously, so a Save tapped before this finishes returns
                // the previous selection.
                setUpUniversalProvider()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.button_select_country).setOnClickListener {
            displayCountrySelection()
        }

        requireView().findViewById<ConstraintLayout>(R.id.button_select_service_provider).setOnClickListener {
            displayServiceProvider()
        }

        // The number is shown with a leading plus: a formatted value such as 12 345 becomes +12
        // 345, while one already starting with + is kept as is.
        val cel = WorldVoiceMail.appInstance().normalNum.getPhoneNumberFormat()

        requireView().findViewById<TextView>(R.id.textView_mobile_number).text = if (!cel.startsWith("+")) "+$cel" else cel

        requireView().findViewById<TextView>(R.id.textView_world_voice_mail_number).text = WorldVoiceMail.appInstance().dalvidexPhoneNumber?.getPhoneNumberFormat()

        // The change-provider section appears only when the advanced diversion wizard is enabled.
        requireView().findViewById<View>(R.id.ll_change_mobile_phone_provider).visibility = if (WorldVoiceMail.appInstance().isEnableAdvancedDiversionWizard) {
            View.VISIBLE
        }
        else View.GONE

        requireView().findViewById<Button>(R.id.button_save).setOnClickListener {
            // Does nothing unless the fragment is hosted by ConfigureServiceProviderActivity.
            val activity = activity as? ConfigureServiceProviderActivity ?: return@setOnClickListener
            val networkProviderName = selectedNetworkProviderDisplayName
            // A null, empty or whitespace-only name ends the wizard with RESULT_CANCELED and saves
            // nothing.
            if (networkProviderName.isNullOrBlank() ) {
                activity.setResult(Activity.RESULT_CANCELED)
            }
            else {
                val intent = Intent()
                // The provider name travels back to the caller as the result intent's data URI.
                intent.data = Uri.parse(networkProviderName)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.saveMobileNetworkProviderSetting()
            }
            // The activity finishes in both branches.
            activity.finish()
        }
    }

    private fun loadInfo() {
        lifecycleScope.launch(Dispatchers.IO) {
            // A provider stored earlier takes precedence over detection. Only when it is blank is
            // the operator code read, mapped to an operator name and then to its primary name. If
            // no name results, the label is left unchanged.
            val slNetwork = WorldVoiceMail.appInstance().retrieveSelectedNetworkOperator()

            val networkProvider = if (slNetwork.isNotBlank()) {
                Utils.lookupNetworkProviderPrimaryName(slNetwork)
            } else {
                Utils.getNetworkOperatorCode()?.let {
                    Utils.lookupNetworkProviderPrimaryName(Utils.lookupNetworkOperatorName(it))
                }
            }
            networkProvider?.let { name ->
                withContext(Dispatchers.Main){
                    updateNetworkProvider(networkDisplayName = name)
                }
            }

            countries = Utils.getSupportedCountryList()
            // Countries whose names match no country_name in the sign-up list are collected first
            // and then removed in one call, so the list is not changed while it is being filtered.
            // The cast needs getSupportedCountryList to return an ArrayList.
            val supportedCountries = Utils.supportedCountriesListForSignUp(WorldVoiceMail.appInstance().isHiddenCountriesListEnabled)
            val ar = ArrayList<String>()
            if (supportedCountries != null) {
                countries?.filter { country ->
                    supportedCountries.none { it.country_name == country }
                }?.forEach {
                    ar.add(it)
                }
            }
            (countries as ArrayList<String>).removeAll(ar) // remove all unsupported by signup countries
            // Providers are loaded only for a country already stored in the companion. With none
            // stored, the list stays null and the provider names end up empty.
            supportedNetworkEntities = selectedCountry?.let { countryName ->
                getCountryCode(countryName)?.let { countryCode ->
                    Utils.getListOfSupportedNetworks(countryCode)
                }
            }

            // The existing list is cleared rather than replaced, so any holder of the same
            // instance sees the new names.
            if (serviceProviderNames == null) serviceProviderNames = mutableListOf()
            else serviceProviderNames?.clear()

            supportedNetworkEntities?.forEach { supportedNetworkInfo ->
                serviceProviderNames?.apply {
                    // Several entries may share a primary network; each name is added once, in
                    // first-seen order.
                    if (!this.contains(supportedNetworkInfo.primaryNetwork)) {
                        add(supportedNetworkInfo.primaryNetwork)
                    }
                }
            }

            // Runs after the lists are ready, so the stored country and, for the custom setting,
            // the stored provider are shown on their labels.
            withContext(Dispatchers.Main) {
                updateServiceProviders()
            }
        }
    }

    private fun displayCountrySelection() {
        // No dialog is shown when the fragment has no fragment manager.
        val mySingleSelectionDialog = fragmentManager?.let { MySingleSelectionDialog(it, R.style.MyDialogTheme) }

        // The stored country is passed as the preselected entry.
        mySingleSelectionDialog?.init(countries?.toTypedArray(),
                selectedCountry,
                getString(R.string.label_positive_button_ok),
                getString(R.string.label_negative_button_cancel),
                { key, index ->
                    key?.let { countryKey ->
                        if (requireView().findViewById<TextView>(R.id.textView_selected_country).text != countryKey) {
                            // Changes happen only when the chosen country differs from the one on
                            // the label. Picking the same country keeps the current provider list
                            // and selection.
                            requireView().findViewById<TextView>(R.id.textView_selected_country).text = countryKey
                            selectedCountryIndex = index
                            selectedCountry = countryKey
                            resetNetworkProviders(countryKey)
                        }
                    }
                    // A null key from the dialog hides the label; any other key shows it.
                    requireView().findViewById<View>(R.id.textView_selected_country).visibility = if (key == null) View.GONE else View.VISIBLE
                }, { countrySelectionCancelled() })
        mySingleSelectionDialog?.show()
    }

    private fun resetNetworkProviders(countryName: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // selectedCountry only gates the lookup. The code itself comes from countryName, which
            // the caller has just stored in selectedCountry.
            supportedNetworkEntities = selectedCountry?.let {
                getCountryCode(countryName)?.let { countryCode ->
                    Utils.getListOfSupportedNetworks(countryCode)
                }
            }

            if (serviceProviderNames == null) serviceProviderNames = mutableListOf()
            else serviceProviderNames?.clear()
            supportedNetworkEntities?.forEach { supportedNetworkInfo ->
                serviceProviderNames?.apply {
                    if (!this.contains(supportedNetworkInfo.primaryNetwork)) {
                        add(supportedNetworkInfo.primaryNetwork)
                    }
                }
            }
            withContext(Dispatchers.Main){
                // Clears the provider selection, because it belonged to the previous country's
                // list.
                refreshServiceProviders()
            }
        }
    }

    private fun getCountryCode(countryName: String):String? {
        // Linear scan for an exact key match. Returns null when the map failed to load or has no
        // such country.
        val entries = countryCodes?.entries
        if (entries != null) {
            for (entry in entries) {
                if (entry.key == countryName) {
                    return entry.value
                }
            }
        }
        return null
    }

    private fun displayServiceProvider() {
        // The provider dialog opens only once a country is shown on its label.
        if (requireView().findViewById<TextView>(R.id.textView_selected_country).text.toString().isBlank()) {
            return
        }
        val mySingleSelectionDialog = fragmentManager?.let { MySingleSelectionDialog(it, R.style.MyDialogTheme) }
        // The current selection is preselected in the dialog.
        val changingNetworkProvider = selectedNetworkProviderDisplayName
        mySingleSelectionDialog?.init(serviceProviderNames?.toTypedArray(),
                changingNetworkProvider,
                getString(R.string.label_positive_button_ok),
                getString(R.string.label_negative_button_cancel),
                { key, index ->
                    key?.let {
                        requireView().findViewById<TextView>(R.id.textView_service_provider).text = key
                        selectedNetworkProviderIndex = index
                        selectedNetworkProviderDisplayName = it
                    }
                    requireView().findViewById<View>(R.id.textView_service_provider).visibility = if (key == null) View.GONE else View.VISIBLE
                }, { serviceProviderSelectionCancelled() })
        mySingleSelectionDialog?.show()
    }

    /**
     * The universal setting uses the generic network's entry, named by its primary network, which
     * is the name the wizard looks the configuration up by.
     */
    private fun setUpUniversalProvider() {
        selectedNetworkProviderDisplayName =
            Utils.lookupNetworkProviderPrimaryName(WorldVoiceMail.appInstance().getString(R.string.generic_network_name))
    }

    /**
     * Shows the detected provider; while the recognised setting is chosen it is also the selection.
     */
    private fun updateNetworkProvider(networkDisplayName: String) {
        requireView().findViewById<TextView>(R.id.textView_label_mobile_network_provider).text = networkDisplayName
        if (settingType == RECOGNISED_PROVIDER_SETTING) {
            selectedNetworkProviderDisplayName = networkDisplayName
        }
    }

    /**
     * Shows the stored country and, for the custom setting, the stored provider once the lists
     * are loaded.
     */
    private fun updateServiceProviders() {
        countrySelectionCancelled()
        if (settingType == CUSTOM_SETTING) {
            serviceProviderSelectionCancelled()
        }
    }

    /**
     * A cancelled choice keeps the stored country on its label.
     */
    private fun countrySelectionCancelled() {
        val textView = requireView().findViewById<TextView>(R.id.textView_selected_country)
        textView.text = selectedCountry ?: ""
        textView.visibility = if (selectedCountry == null) View.GONE else View.VISIBLE
    }

    /**
     * The providers of another country replace the list, so the provider chosen before is cleared.
     */
    private fun refreshServiceProviders() {
        selectedNetworkProviderIndex = -1
        selectedNetworkProviderDisplayName = null
        serviceProviderSelectionCancelled()
    }

    /**
     * A cancelled choice keeps the stored provider on its label.
     */
    private fun serviceProviderSelectionCancelled() {
        val textView = requireView().findViewById<TextView>(R.id.textView_service_provider)
        textView.text = selectedNetworkProviderDisplayName ?: ""
        textView.visibility = if (selectedNetworkProviderDisplayName == null) View.GONE else View.VISIBLE
    }

    /**
     * Static state shared by every instance and kept for the life of the process, so reopening the
     * wizard restores the last option, country and provider. It is written both from IO coroutines
     * and from the main thread.
     */
    companion object {
        private const val RECOGNISED_PROVIDER_SETTING = 1
        private const val UNIVERSAL_SETTING = 2
        private const val CUSTOM_SETTING = 3
        var selectedNetworkProviderDisplayName: String? = null
        var selectedCountry: String? = null
        /**
         * Defaults to the recognised-provider option.
         */
        var settingType: Int = RECOGNISED_PROVIDER_SETTING
    }
}
