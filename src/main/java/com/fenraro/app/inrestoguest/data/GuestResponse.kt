/*
 * Guest record with question-answer pairs; every property has a default, so a no-argument
 * constructor exists.
 */
package com.fenraro.app.inrestoguest.data

data class GuestResponse(
    var guestphoneno: String = "",
    var guestname: String = "",
    var restId: String = "",
    var waitId: String = "",
    var histId: String = "",
    var quests : List<QuesAns> =  emptyList()
)
