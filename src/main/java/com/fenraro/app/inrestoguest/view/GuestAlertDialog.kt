/*
 * Shows a message with two labelled buttons in a centred window with no title, which back presses
 * and outside touches cannot close, and passes each press to an AlertDialogListener. onCreate
 * inflates guest_alert_dialog, sets the texts and theme backgrounds and makes the dialog the click
 * listener of both buttons; show then shapes the window.
 */
package com.fenraro.app.inrestoguest.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.fenraro.app.inrestoguest.R

import app.dialog.ThemeDrawables

/**
 * Confirm dialog with a message and two buttons. The buttons only report to the listener; the
 * listener decides when to dismiss.
 */
class GuestAlertDialog(
    context: Context,
    private val message: String,
    private val positiveText: String,
    private val negativeText: String,
    private val mListener: AlertDialogListener
) : Dialog(context), View.OnClickListener {

    /**
     * Inflated in onCreate; as a lateinit it must not be read before onCreate runs.
     */
    private lateinit var mView: View

    interface AlertDialogListener {
        fun onPositiveButtonClicked()
        fun onNegativeButtonClicked()
    }

    /**
     * Matches the pressed view by id; clicks from views with any other id are ignored.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.guest_alert_positive) {
            mListener.onPositiveButtonClicked()
        } else if (v?.id == R.id.guest_alert_negative) {
            mListener.onNegativeButtonClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mView = LayoutInflater.from(context).inflate(R.layout.guest_alert_dialog, null)
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        super.setContentView(mView)

        val themeDrawables = ThemeDrawables(context)
        // The rounded background's size follows the is_tablet resource flag.
        mView.findViewById<LinearLayout>(R.id.guest_alert_content).setBackgroundDrawable(themeDrawables.createRoundRectDrawable(context.resources.getBoolean(R.bool.is_tablet)))
        mView.findViewById<TextView>(R.id.guest_alert_message).text = message

        val positiveButton = mView.findViewById<Button>(R.id.guest_alert_positive)
        positiveButton.text = positiveText
        positiveButton.setTextColor(Color.WHITE)
        // Only the positive button gets the theme's state-list background; the negative keeps the
        // style from the layout.
        positiveButton.setBackgroundDrawable(themeDrawables.createButtonStateList())
        positiveButton.setOnClickListener(this)

        val negativeButton = mView.findViewById<Button>(R.id.guest_alert_negative)
        negativeButton.text = negativeText
        negativeButton.setOnClickListener(this)
    }

    override fun show() {
        super.show()
        val lp = WindowManager.LayoutParams()
        // A transparent window background leaves only the rounded content drawable visible,
        // corners included.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Starting from a copy of the current attributes keeps every attribute except the four set
        // below.
        lp.copyFrom(window?.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        // Dim runs from 0 (none) to 1 (black), so 0.7 darkens what lies behind strongly.
        lp.dimAmount = 0.7f
        window?.attributes = lp
    }
}
