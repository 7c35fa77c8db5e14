/*
 * A named list type for SupportedCountryItem entries. Each override only calls the ArrayList
 * version, so the class behaves exactly like an ArrayList<SupportedCountryItem>.
 */
package com.dalvidex.droidvoicemail.data

class SupportedCountriesForSignUp : ArrayList<SupportedCountryItem>() {
    override fun remove(element: SupportedCountryItem): Boolean {
        return super.remove(element)
    }

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): SupportedCountryItem {
        return super.removeAt(index)
    }

    override fun indexOf(element: SupportedCountryItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SupportedCountryItem): Int {
        return super.lastIndexOf(element)
    }

}
