/*
 * Room entity for a named phone-number route, also observable by data binding through two wrapper
 * properties. `_name` and `_phoneNumner` read and write the same backing fields as `name` and
 * `phoneNumber`. Only the wrappers raise change notifications.
 */
package com.dalvidex.droidvoicemail.data

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * `_id` starts null, so Room assigns the key on insert. `addedTime` is set to the construction
 * time unless it is passed in.
 */
@Entity(tableName = "callRouteTable")
data class CallRoute(

    @PrimaryKey(autoGenerate = true)
    var _id: Long? = null,

    @ColumnInfo(name = "callRouteName")
    var name: String,

    @ColumnInfo(name = "callRoutePhoneNumber")
    var phoneNumber: String,

    var addedTime: Date? = Date()
) : BaseObservable() {

    // 3 is the generated binding id of this property
    @get:Bindable
    var _name: String
        get() = name
        set(value) {
            name = value
            // The notification is raised after the assignment so that observers re-reading the
            // getter see the new value. Assigning `name` directly changes the value silently.
            notifyPropertyChanged(3)
        }

    // 4 is the generated binding id of this property
    @get:Bindable
    var _phoneNumner: String
        get() = phoneNumber
        set(value) {
            phoneNumber = value
            // The notification follows the write for the same reason as in `_name`.
            notifyPropertyChanged(4)
        }
}
