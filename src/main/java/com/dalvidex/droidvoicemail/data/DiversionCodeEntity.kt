/*
 * Parcelable pairing a name with a `Settings` value.
 */
package com.dalvidex.droidvoicemail.data

import android.os.Parcel
import android.os.Parcelable

data class DiversionCodeEntity(val name: String, val settings: Settings) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DiversionCodeEntity> {
            // The Settings are read from the same parcel straight after the name. This only works
            // while `writeToParcel` writes them in that same position.
            override fun createFromParcel(parcel: Parcel) = DiversionCodeEntity(
                parcel.readString()!!,
                Settings.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<DiversionCodeEntity?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // Settings write themselves inline rather than as a nested parcelable, and the flags are
        // passed on unchanged.
        settings.writeToParcel(parcel, flags)
    }
}
