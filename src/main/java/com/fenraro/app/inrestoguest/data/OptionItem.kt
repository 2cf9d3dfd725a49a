/*
 * A plain class, not a data class, so two items are equal only when they are the same instance.
 */
package com.fenraro.app.inrestoguest.data

class OptionItem {
    var option: String = ""
    var _id: String = ""
}
