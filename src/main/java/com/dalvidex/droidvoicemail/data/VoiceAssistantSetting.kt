/*
 * Data-binding model for voice assistant options. Each underscore property reads and writes a
 * constructor field and notifies listeners when set, while assigning a plain field directly
 * changes the value without any notification.
 */
package com.dalvidex.droidvoicemail.data

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

/**
 * The equals and hashCode generated for this data class use only the three constructor fields.
 */
data class VoiceAssistantSetting(var userName: String = "", var isRouteCallEnabled: Boolean = false, var isTextMessageEnabled: Boolean = false)
    : BaseObservable() {
    @get:Bindable
    var _userName: String
        get() = userName
        set(value) {
            userName = value
            // generated data binding id of _userName
            notifyPropertyChanged(5)
        }

    @get:Bindable
    var _isRouteCallEnabled: Boolean
        get() = isRouteCallEnabled
        set(value) {
            isRouteCallEnabled = value
            // generated data binding id of _isRouteCallEnabled
            notifyPropertyChanged(1)
        }

    @get:Bindable
    var _isTextMessageEnabled: Boolean
        get() = isTextMessageEnabled
        set(value) {
            isTextMessageEnabled = value
            // generated data binding id of _isTextMessageEnabled
            notifyPropertyChanged(2)
        }
}
