package com.fenraro.app.inrestoguest.view

import com.fenraro.app.inrestoguest.data.AdditionalGuestData

/**
 * Callbacks from the guest list's adapter and info dialog to the screen that holds the list.
 */
interface GuestList {
    /**
     * addGuestInfo gets a new guest; updateGuestInfo gets an edited copy that carries the same
     * count as the listed guest.
     */
    fun addGuestInfo(item: AdditionalGuestData)
    fun updateGuestInfo(item: AdditionalGuestData)
    fun guestItemSelected(item: AdditionalGuestData)
    fun removeSelected(item: AdditionalGuestData)
    fun onNewGuestSelected(item: AdditionalGuestData)
    fun onSkipSelected()
}
