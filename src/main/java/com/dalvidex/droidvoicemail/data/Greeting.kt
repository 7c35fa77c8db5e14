/*
 * Stores a greeting as a Room row in greetingTable and lets it pass between Android components as
 * a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order and
 * encoding: a presence int before the id, then name, type, active, transcription and isPlaying,
 * with booleans written as 0 or 1 ints.
 */
package com.dalvidex.droidvoicemail.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "greetingTable")
data class Greeting(
    @PrimaryKey(autoGenerate = true)
    var _id: Long? = null,
    var greeting_name: String?,
    val greeting_type: Int = 2,
    var active: Boolean = false,
    var transcription: String? = "",
    @ColumnInfo(name = "greeting_is_playing")
    var isPlaying: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the nullable id
        if (_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because _id is a mutable property, which Kotlin cannot smart-cast
            // after the null check.
            parcel.writeLong(_id!!)
        }
        parcel.writeString(greeting_name)
        parcel.writeInt(greeting_type)
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeString(transcription)
        parcel.writeInt(if (isPlaying) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<Greeting> {
                override fun createFromParcel(parcel: Parcel): Greeting =
                    Greeting(
                        _id = if (parcel.readInt() == 0) null else parcel.readLong(),
                        greeting_name = parcel.readString(),
                        greeting_type = parcel.readInt(),
                        active = parcel.readInt() != 0,
                        transcription = parcel.readString(),
                        isPlaying = parcel.readInt() != 0,
                    )

                override fun newArray(size: Int): Array<Greeting?> = arrayOfNulls(size)
            }
    }
}
