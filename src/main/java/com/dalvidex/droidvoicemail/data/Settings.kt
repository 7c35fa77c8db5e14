/*
 * Holds one country-and-network configuration: a list of Code entries plus ten text fields, made
 * Parcelable so Android can write it to a Parcel and rebuild it later. writeToParcel and the
 * Parcel constructor must use the same field order, because a Parcel has no field names. Android
 * uses the CREATOR companion to turn parcel data back into Settings objects.
 */
package com.dalvidex.droidvoicemail.data

import android.os.Parcel
import android.os.Parcelable

data class Settings(
    val codes: List<Code>,
    val country: String,
    val countryDisplay: String,
    val divMethod: String,
    val network: String,
    val networkDisplay: String,
    val prepaidAvailability: String,
    val postpaidAvailability: String,
    val businessPlanAvailability: String,
    val allowSelfVerification: String,
    val supportLineNo: String,
    ) :
    Parcelable {
    /**
     * Reads fields in the exact order writeToParcel wrote them: first the Code count, then that
     * many Code entries, then the ten strings. A count of 0 gives an empty list, and a null string
     * makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<Code>().apply { repeat(parcel.readInt()) { add(Code.CREATOR.createFromParcel(parcel)) } },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size goes first so the reader knows how many Code entries follow before the strings
        // begin.
        parcel.writeInt(codes.size)
        codes.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(country)
        parcel.writeString(countryDisplay)
        parcel.writeString(divMethod)
        parcel.writeString(network)
        parcel.writeString(networkDisplay)
        parcel.writeString(prepaidAvailability)
        parcel.writeString(postpaidAvailability)
        parcel.writeString(businessPlanAvailability)
        parcel.writeString(allowSelfVerification)
        parcel.writeString(supportLineNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            return Settings(parcel)
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }
}
