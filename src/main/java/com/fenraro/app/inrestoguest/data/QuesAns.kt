/*
 * One question text paired with its answer, both empty strings by default.
 */
package com.fenraro.app.inrestoguest.data

data class QuesAns(
    var quest : String = "",
    var answer : String = ""
)
