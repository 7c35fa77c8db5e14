/*
 * A named list type for SupportedNetworkInfo entries. Each override only calls the ArrayList
 * version, so the class behaves exactly like an ArrayList<SupportedNetworkInfo>.
 */
package com.dalvidex.droidvoicemail.data

class SupportedNetworks : ArrayList<SupportedNetworkInfo>() {
    override fun remove(element: SupportedNetworkInfo): Boolean {
        return super.remove(element)
    }

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): SupportedNetworkInfo {
        return super.removeAt(index)
    }

    override fun indexOf(element: SupportedNetworkInfo): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SupportedNetworkInfo): Int {
        return super.lastIndexOf(element)
    }

}
