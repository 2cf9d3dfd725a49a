package com.fenraro.app.inrestoguest.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.dialog.AndroidUtils

object Utils {

    /**
     * Watches a phone number field. For "+91" the text is kept grouped by AndroidUtils.formatCode
     * as it is typed. After each edit the callback hears whether the number is complete: exactly
     * length digits, or any digits at all when length is 0 (a code with no known length).
     */
    fun addTextWatcher(editText: EditText, callBack: TextWatcherCallBack, countryCode: String?, length: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            // Guards against re-entry: replacing the text fires afterTextChanged again, and that
            // call returns at once.
            private var formatting = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                // Grouping spaces are removed, so they never count toward length.
                val digits = s.toString().replace(Regex("\\s"), "")
                if (countryCode == "+91") {
                    val grouped = AndroidUtils.formatCode(digits)
                    // The text is replaced only when it differs, so a field that is already
                    // grouped is left alone.
                    if (grouped != s.toString()) {
                        formatting = true
                        s.replace(0, s.length, grouped)
                        formatting = false
                    }
                }
                // With length 10, "987 654 3210" holds 10 digits and is complete.
                callBack.textChanged(if (length > 0) digits.length == length else digits.isNotEmpty())
            }
        })
    }
}
