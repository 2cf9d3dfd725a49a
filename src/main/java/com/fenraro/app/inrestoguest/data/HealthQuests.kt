/*
 * Health questions with a status and alert phone numbers; status defaults to 0, lists to empty.
 */
package com.fenraro.app.inrestoguest.data

data class HealthQuests(
    var status : Int = 0,
    var alertPhNos : List<String> = emptyList(),
    var questions : List<Questions> = emptyList()
)
