package com.dalvidex.droidvoicemail.ui.preferences

import androidx.lifecycle.ViewModel

/**
 * View model of class [PreferencesActivity]
 */
class PreferencesActivityViewModel: ViewModel() {

    /**
     * Starts true so a fresh activity opens on the main preferences screen.
     */
    var isInMainPreferencesScreen = true
}
