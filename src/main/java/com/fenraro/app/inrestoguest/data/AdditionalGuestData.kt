/*
 * Mutable guest record; only name, the constructor property, takes part in equals, hashCode,
 * toString and copy.
 */
package com.fenraro.app.inrestoguest.data

data class AdditionalGuestData(var name: String) {
    var phoneNo: String = ""
    var count: String = ""
    var questAns: List<Questions> = emptyList()
    var restId: String = ""
    var waitingListId: String = ""
    var historyId: String = ""
}
