package com.dalvidex.droidvoicemail.data

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

/**
 * Each setter updates the field and then notifies its binding id so bound views refresh.
 */
data class VoiceAssistantSetting(var userName: String = "", var isRouteCallEnabled: Boolean = false, var isTextMessageEnabled: Boolean = false)
    : BaseObservable() {
    @Bindable
    fun get_userName() = userName

    fun set_userName(value: String) {
        userName = value
        // generated data binding id of _userName
        notifyPropertyChanged(5)
    }

    @Bindable
    fun get_isRouteCallEnabled() = isRouteCallEnabled

    fun set_isRouteCallEnabled(value: Boolean) {
        isRouteCallEnabled = value
        // generated data binding id of _isRouteCallEnabled
        notifyPropertyChanged(1)
    }

    @Bindable
    fun get_isTextMessageEnabled() = isTextMessageEnabled

    fun set_isTextMessageEnabled(value: Boolean) {
        isTextMessageEnabled = value
        // generated data binding id of _isTextMessageEnabled
        notifyPropertyChanged(2)
    }
}
