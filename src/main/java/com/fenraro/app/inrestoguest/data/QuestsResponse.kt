/*
 * Wraps a list of question-answer pairs, empty by default.
 */
package com.fenraro.app.inrestoguest.data

data class QuestsResponse(
    var quesAns: List<QuesAns> = emptyList()
)
