/*
 * Question with its options, description and answer; isAnswered is stored on its own, not derived
 * from answer.
 */
package com.fenraro.app.inrestoguest.data

data class Questions(
    var options: List<String> = emptyList(),
    var _id: String = "",
    var description: String = "",
    var isAnswered: Boolean = false,
    var answer: String = ""
)
