/*
 * Parcelable set of call-diversion code parts: four strings and an optional flag. `writeToParcel`
 * and `createFromParcel` must stay in the same field order, because a parcel carries no field
 * names.
 */
package com.dalvidex.droidvoicemail.data

import android.os.Parcel
import android.os.Parcelable

data class Code(
    val disable: String,
    val prefix: String,
    val suffix: String?,
    val type: String,
    val isExcludingCountryCode: Boolean? = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Code> {
            // `disable`, `prefix` and `type` are non-null, so a parcel written by `writeToParcel`
            // always holds strings there. `suffix` may come back null.
            override fun createFromParcel(parcel: Parcel) = Code(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                // a presence flag precedes the optional boolean value
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
            )

            override fun newArray(size: Int) = arrayOfNulls<Code?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(disable)
        parcel.writeString(prefix)
        parcel.writeString(suffix)
        parcel.writeString(type)
        if (isExcludingCountryCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isExcludingCountryCode) 1 else 0)
        }
    }
}
