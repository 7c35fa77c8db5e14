/*
 * Loads JSON configuration lists (call-diversion codes, MCC/MNC operators, supported networks,
 * sign-up countries) and answers lookups over them, and also wraps telephony operator queries,
 * Remote Config reads and an XML map parser. Each lookup reloads its list through
 * getRawTextFromFile, which reads a copy under the app's files folder or else a bundled raw
 * resource, and then deserializes it with Gson; parsed lists are not cached between calls. Most
 * lookups catch failures and return null, an empty list or an empty string, but a few let an
 * exception from a missing list reach the caller.
 */
package com.dalvidex.droidvoicemail.utils

import android.content.Context
import android.content.res.XmlResourceParser
import android.telephony.TelephonyManager
import android.util.Log
import com.google.gson.Gson
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.data.DiversionCodeInfo
import com.dalvidex.droidvoicemail.data.MccMncEntity
import com.dalvidex.droidvoicemail.data.MccMncInfo
import com.dalvidex.droidvoicemail.data.SupportedCountriesForSignUp
import com.dalvidex.droidvoicemail.data.SupportedNetworkInfo
import com.dalvidex.droidvoicemail.data.SupportedNetworks
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import org.xmlpull.v1.XmlPullParser

object Utils {

    /**
     * TelephonyManager.networkOperator is the registered network's numeric MCC+MNC string, and it
     * can be empty when no network is registered.
     */
    fun getNetworkOperatorCode(): String {
        val manager = WorldVoiceMail.appInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return manager.networkOperator
    }

    fun getNetWorkOperatorName(): String {
        val telephonyManager = WorldVoiceMail.appInstance()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.networkOperatorName
    }

    /**
     * Appends '\n' after every line, including the last one, so a resource holding "a" and "b" on
     * two lines yields "a\nb\n"; an IOException while reading returns null and discards any
     * partial text.
     */
    fun readTextFile(ctx: Context, resId: Int): String? {
        val inputStream: InputStream = ctx.resources.openRawResource(resId)
        val inputreader = InputStreamReader(inputStream)
        val buffreader = BufferedReader(inputreader)
        var line: String?
        val text = StringBuilder()
        try {
            // The also block stores each line in line before the null test, so the loop ends on
            // the first null and never appends it.
            while (buffreader.readLine().also { line = it } != null) {
                text.append(line)
                text.append('\n')
            }
        } catch (e: IOException) {
            return null
        }
        return text.toString()
    }

    /**
     * Deserializes the JSON as DiversionCodeInfo and returns it as the entity list; any exception,
     * such as malformed JSON, is printed and becomes null.
     */
    private fun getDiversionEntityList(): List<DiversionCodeEntity>? {
        return try {
            val localFileName = WorldVoiceMail.appInstance()
                .getString(R.string.pref_network_configuration_local_file_name)
            val folderName = WorldVoiceMail.appInstance()
                .getString(R.string.pref_diversion_wizard_files_container_folder_name)
            val rawText = getRawTextFromFile(localFileName, folderName, R.raw.network_configurations)
            val entities = Gson().fromJson(rawText, DiversionCodeInfo::class.java)
            Log.d(Utils::class.java.name, entities.toString())
            entities
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Joins lines with the platform line separator rather than '\n'. use closes the reader even on
     * failure, and any exception returns null, which makes getRawTextFromFile fall back to the raw
     * resource.
     */
    private fun readTextFromAFile(file: File): String? {
        return try {
            BufferedReader(FileReader(file)).use { br ->
                val sb = StringBuilder()
                var line = br.readLine()
                while (line != null) {
                    sb.append(line)
                    sb.append(System.lineSeparator())
                    line = br.readLine()
                }
                sb.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Prefers the copy stored in the app's files folder and falls back to the bundled raw resource.
    private fun getRawTextFromFile(localFileName: String, foldeName: String, assessRawFileId: Int): String? {
        val directory = File(WorldVoiceMail.appInstance().filesDir, foldeName)
        val mypath = File(directory, localFileName)
        var text: String? = null
        if (mypath.exists()) {
            text = readTextFromAFile(mypath)
        }
        // An existing but empty or unreadable local file also falls back, so a zero-byte download
        // never replaces the bundled data.
        if (text == null || text.isEmpty()) {
            text = readTextFile(WorldVoiceMail.appInstance(), assessRawFileId)
        }
        return text
    }

    /**
     * Uses the same folder as the other lists, with its own local file name and R.raw.mcc_mnc_list
     * as the fallback.
     */
    private fun getMccMncEntitiesList(): List<MccMncEntity>? {
        return try {
            val localFileName =
                WorldVoiceMail.appInstance().getString(R.string.pref_mcc_mnc_list_local_file_name)
            val folderName = WorldVoiceMail.appInstance()
                .getString(R.string.pref_diversion_wizard_files_container_folder_name)
            val rawText = getRawTextFromFile(localFileName, folderName, R.raw.mcc_mnc_list)
            Gson().fromJson(rawText, MccMncInfo::class.java)

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Exact, case-sensitive match on operator, and the first match wins. If the list is null, the
     * !! throws inside the try, so the method returns null just as it does when nothing matches.
     */
    fun lookupSupportedNetworkInfoBasedOnOperator(operatorName: String): SupportedNetworkInfo? {
        try {
            if (operatorName.isNotEmpty()) {
                for (supportedNetwork in getSupportedNetworkInfoList()!!) {
                    if (operatorName == supportedNetwork.operator) {
                        return supportedNetwork
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Collects every entry whose countryCode matches ignoring case, so "gb" and "GB" select the
     * same entries. An exception during the loop still returns whatever was collected before it.
     */
    fun getListOfSupportedNetworks(countryCode: String): List<SupportedNetworkInfo> {
        val result = ArrayList<SupportedNetworkInfo>()
        try {
            if (countryCode.isNotEmpty()) {
                for (supportedNetwork in getSupportedNetworkInfoList()!!) {
                    if (supportedNetwork.countryCode.equals(countryCode, ignoreCase = true)) {
                        result.add(supportedNetwork)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Returns the distinct primaryNetwork names for the country in first-seen order. For example,
     * entries A, B, A give [A, B], because contains skips repeats.
     */
    fun getListOfSupportedServiceProviders(countryCode: String): MutableList<String> {
        val result = ArrayList<String>()
        try {
            if (countryCode.isNotEmpty()) {
                getSupportedNetworkInfoList()?.let {
                    for (supportedNetwork in it) {
                        if (supportedNetwork.countryCode.equals(countryCode, ignoreCase = true) &&
                            !result.contains(supportedNetwork.primaryNetwork)
                        ) {
                            result.add(supportedNetwork.primaryNetwork)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Case-insensitive match on primaryNetwork, returning "" rather than null when there is no
     * match, when the input is empty, or on failure.
     */
    fun getConfigurationNameFromBasedOnPrimaryNetworkName(operatorName: String): String {
        try {
            if (operatorName.isNotEmpty()) {
                for (supportedNetwork in getSupportedNetworkInfoList()!!) {
                    val supportedNetworkInfo = supportedNetwork.configuration_name
                    if (supportedNetwork.primaryNetwork.equals(operatorName, ignoreCase = true)) {
                        return supportedNetworkInfo
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Shared by all the supported-network lookups, so every one of them reparses the whole file on
     * each call.
     */
    private fun getSupportedNetworkInfoList(): List<SupportedNetworkInfo>? {
        return try {
            val localFileName = WorldVoiceMail.appInstance()
                .getString(R.string.pref_supported_network_local_file_name)
            val folderName = WorldVoiceMail.appInstance()
                .getString(R.string.pref_diversion_wizard_files_container_folder_name)
            val rawText = getRawTextFromFile(localFileName, folderName, R.raw.supported_networks)
            Gson().fromJson(rawText, SupportedNetworks::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The flag selects both the local file name and the raw fallback, so the hidden and normal
     * lists never mix. Any failure returns null.
     */
    fun supportedCountriesListForSignUp(isEnabledHiddenCountriesList: Boolean): SupportedCountriesForSignUp? {
        try {
            var localFileNameName =
                WorldVoiceMail.appInstance().getString(R.string.pref_supported_countries_list_local_file_name)
            if (isEnabledHiddenCountriesList) {
                localFileNameName = WorldVoiceMail.appInstance().getString(R.string.pref_hidden_countries_list_local_file_name)
            }
            val folderName = WorldVoiceMail.appInstance()
                .getString(R.string.pref_diversion_wizard_files_container_folder_name)

            val rawFileId = if (isEnabledHiddenCountriesList) R.raw.hidden_countries_list else R.raw.supported_countries
            val rawText = getRawTextFromFile(localFileNameName, folderName, rawFileId)
            return Gson().fromJson(rawText, SupportedCountriesForSignUp::class.java)
        } catch (e: Exception) {
            return null;
        }
    }

    /**
     * The callback runs when the fetch completes, whether it succeeded or not, and reads the
     * currently active value. Splitting is on bare commas with no trimming, so "1, 2" gives ["1",
     * " 2"], and an empty value gives a one-element list holding "".
     */
    fun getWhitelistedNumber(onReturnList: (List<String>) -> Unit) {
        val app = WorldVoiceMail.appInstance()
        val mFirebaseRemoteConfig = app.mFirebaseRemoteConfig
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            val string = mFirebaseRemoteConfig.getString(app.getString(R.string.pref_whitelisted_number))
            onReturnList(string.split(","))
        }
    }

    /**
     * Same flow as getWhitelistedNumber, reading a different Remote Config key.
     */
    fun getDynamicDIDSupportedCountries(onReturnList: (List<String>) -> Unit) {
        val app = WorldVoiceMail.appInstance()
        val mFirebaseRemoteConfig = app.mFirebaseRemoteConfig
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            val string = mFirebaseRemoteConfig.getString(app.getString(R.string.pref_dynamic_did_supported_countries))
            onReturnList(string.split(","))
        }
    }

    /**
     * Only the argument is trimmed, and trim { it <= ' ' } strips leading and trailing spaces and
     * control characters. The entity name is compared ignoring case, and the first match is
     * returned.
     */
    fun lookupDiversionActivationInfo(networkProviderName: String): DiversionCodeEntity? {
        try {
            if (networkProviderName.isNotEmpty()) {
                for (diversionCodeEntity in getDiversionEntityList()!!) {
                    if (networkProviderName.trim { it <= ' ' }.equals(diversionCodeEntity.name, ignoreCase = true)) {
                        return diversionCodeEntity
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Compares getNetworkCode() with the given code exactly and falls back to the generic network
     * name string. There is no try block, so a null list throws a NullPointerException to the
     * caller.
     */
    fun lookupNetworkOperatorName(networkProviderCode: String): String {

        for (mccMncEntity in getMccMncEntitiesList()!!) {
            if (mccMncEntity.getNetworkCode() == networkProviderCode) {
                return mccMncEntity.operator
            }
        }
        return WorldVoiceMail.appInstance().getString(R.string.generic_network_name)
    }

    /**
     * Maps a primary network name, matched ignoring case, to its operator; the first matching
     * entry wins. It returns null when the list cannot be loaded.
     */
    fun lookUpOperatorName(primaryNetworkName: String): String? {
        getSupportedNetworkInfoList()?.let {
            for (supportedNetwork in it) {
                val supportedNetworkName = supportedNetwork.operator
                val primaryNetwork = supportedNetwork.primaryNetwork
                if (primaryNetwork.equals(primaryNetworkName, ignoreCase = true)) {
                    return supportedNetworkName
                }
            }
        }
        return null
    }

    /**
     * The reverse of lookUpOperatorName: it matches operator ignoring case and returns
     * primaryNetwork. A null argument matches no non-null operator.
     */
    fun lookupNetworkProviderPrimaryName(networkProviderOperatorName: String?): String? {
        getSupportedNetworkInfoList()?.let {
            for (supportedNetwork in it) {
                val supportedNetworkOperatorName = supportedNetwork.operator
                val supportedNetworkName = supportedNetwork.primaryNetwork
                if (supportedNetworkOperatorName.equals(networkProviderOperatorName, ignoreCase = true)) {
                    return supportedNetworkName
                }
            }
        }
        return null
    }

    /**
     * Unlike getConfigurationNameFromBasedOnPrimaryNetworkName, this match is case-sensitive and
     * returns null rather than "" when nothing matches.
     */
    fun lookupConfigurationName(targetPrimaryNetwork: String): String? {
        getSupportedNetworkInfoList()?.let {
            for (supportedNetwork in it) {
                val configurationName = supportedNetwork.configuration_name
                val primaryNetworkName = supportedNetwork.primaryNetwork
                if (primaryNetworkName == targetPrimaryNetwork) {
                    return configurationName
                }
            }
        }
        return null
    }

    fun getSupportedCountryList(): List<String> {
        val countries = ArrayList<String>()
        // The destructuring takes the entity's second component as settings. It keeps the distinct
        // countryDisplay values in first-seen order and leaves out the entry equal to the
        // universal string. A null list throws to the caller.
        for ((_, settings) in getDiversionEntityList()!!) {
            if (!countries.contains(settings.countryDisplay) && settings.countryDisplay != WorldVoiceMail.appInstance()
                    .getString(R.string.universal)
            ) {
                countries.add(settings.countryDisplay)
            }
        }
        return countries
    }

    // Parses an XML resource of <map linked="..."><entry key="...">value</entry></map> into a map.
    fun getHashMapResource(c: Context, hashMapResId: Int): Map<String, String>? {
        // The map stays null until a <map> start tag is seen, so an <entry> before it makes map!!
        // throw; the catch below then returns null.
        var map: MutableMap<String?, String?>? = null
        val parser: XmlResourceParser = c.getResources().getXml(hashMapResId)
        var key: String? = null
        var value: String? = null
        try {
            // run is inline, so the return null inside it leaves getHashMapResource itself.
            run {
                var eventType: Int = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_DOCUMENT -> Log.d("utils", "Start document")
                        XmlPullParser.START_TAG -> if (parser.name == "map") {
                            // linked="true" picks a LinkedHashMap, which keeps entries in document
                            // order; any other value or a missing attribute gives a HashMap.
                            map = if (parser.getAttributeBooleanValue(null, "linked", false)) {
                                LinkedHashMap()
                            } else {
                                HashMap()
                            }
                        } else if (parser.name == "entry") {
                            key = parser.getAttributeValue(null, "key")
                            // An entry without a key aborts the whole parse, so one malformed
                            // entry makes the method return null instead of a partial map.
                            if (null == key) {
                                parser.close()
                                return null
                            }
                        }
                        XmlPullParser.END_TAG -> if (parser.name == "entry") {
                            // Storing and then resetting key and value means an entry with no text
                            // is stored with a null value rather than inheriting the previous
                            // entry's text.
                            map!![key] = value
                            key = null
                            value = null
                        }
                        // Text is kept only while inside a keyed entry, so whitespace between tags
                        // outside entries is ignored.
                        XmlPullParser.TEXT -> if (key != null) {
                            value = parser.text
                        }
                        else -> {
                        }
                    }
                    eventType = parser.next()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // The cast is unchecked, so the result can still hold null values for entries that had no
        // text.
        @Suppress("UNCHECKED_CAST")
        return map as Map<String, String>?
    }
}
