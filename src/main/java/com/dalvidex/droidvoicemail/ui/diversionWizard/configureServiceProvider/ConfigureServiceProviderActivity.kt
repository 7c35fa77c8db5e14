/*
 * Hosts the service-provider setup screen and keeps the chosen setting type, country and provider
 * display name in shared fields on ConfigurationSetUpScreenFragment. At creation it copies any
 * saved setting from the application instance into those fields. saveMobileNetworkProviderSetting
 * later reads the same fields back and stores them, so the two methods form a load-then-save round
 * trip through that shared state.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.configureServiceProvider

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.MobileNetworkProviderSetting
import com.dalvidex.droidvoicemail.extensions.openWebPage
import com.dalvidex.droidvoicemail.ui.BaseActivity

class ConfigureServiceProviderActivity : BaseActivity()
{

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configure_service_provider)

        findViewById<ImageButton>(R.id.button_back).setOnClickListener { finish() }
        // The support button is shown only when the application's advanced diversion wizard flag
        // is on, but its click listener is attached either way.
        findViewById<ImageButton>(R.id.button_support).visibility = if (WorldVoiceMail.appInstance().isEnableAdvancedDiversionWizard) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.button_support).setOnClickListener {
            openWebPage("https://vendor.example/guide/docs/world-voicemail/faq#calldiversion") }

        restorePreviousSetting()
    }

    fun saveMobileNetworkProviderSetting ()
    {
        // Captures whatever the shared fields hold at call time, so it should run only after those
        // fields have been set.
        val mobileNetworkProviderSetting : MobileNetworkProviderSetting =
            MobileNetworkProviderSetting(
                ConfigurationSetUpScreenFragment.settingType,
                ConfigurationSetUpScreenFragment.selectedCountry,
                ConfigurationSetUpScreenFragment.selectedNetworkProviderDisplayName)

        WorldVoiceMail.appInstance().saveMobileNetworkProviderSetting(mobileNetworkProviderSetting)
    }

    private fun restorePreviousSetting()
    {
        val mobileNetworkProviderSetting: MobileNetworkProviderSetting? =
            WorldVoiceMail.appInstance().mobileNetworkProviderSetting

        // When nothing has been saved, the shared fields are left untouched and keep any values
        // they already held in this process.
        if (mobileNetworkProviderSetting != null)
        {
            ConfigurationSetUpScreenFragment.settingType = mobileNetworkProviderSetting.settingType
            ConfigurationSetUpScreenFragment.selectedCountry = mobileNetworkProviderSetting.country
            ConfigurationSetUpScreenFragment.selectedNetworkProviderDisplayName = mobileNetworkProviderSetting.mobileNetworkProviderDisplayName
        }
    }
}
