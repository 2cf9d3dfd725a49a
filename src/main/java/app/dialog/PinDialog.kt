/*
 * Asks the user for a PIN in a modal dialog with no title bar and with Done and Cancel actions.
 * Dialog runs onCreate on the first show(), which inflates the layout, styles the PIN field and
 * backgrounds, focuses the field and binds both actions to onClick. show() then wraps, centres and
 * dims the window and keeps the soft keyboard visible. Done sends the field's text to the
 * PinListener, and Cancel dismisses the dialog and then notifies it, so setListener must be called
 * before any tap.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.fenraro.app.inrestoguest.R

class PinDialog(private val mActivity: Activity) : Dialog(mActivity), View.OnClickListener {
    private lateinit var mListener: PinListener
    private lateinit var mView: View

    interface PinListener {
        fun onPinEntered(pin: String)
        fun onCancelled()
    }

    fun setListener(listener: PinListener) {
        this.mListener = listener
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.done) {
            // The dialog stays open after Done, so whether to dismiss it is up to the listener. An
            // empty field is passed on as an empty string.
            mListener.onPinEntered(mView.findViewById<EditText>(R.id.pin_code).text.toString())
        } else if (v?.id == R.id.cancel) {
            // Dismissal happens before onCancelled, so the listener runs with the dialog already
            // closed.
            dismiss()
            mListener.onCancelled()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mView = LayoutInflater.from(mActivity).inflate(R.layout.pin_dialog,  null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        super.setContentView(mView)
        styleInputs()
        bindClicks()
    }

    private fun styleInputs() {
        val themeDrawables = ThemeDrawables(context)

        with(themeDrawables) {
            (mView.findViewById<EditText>(R.id.pin_code)).setTextColor(Color.BLACK)
            (mView.findViewById<EditText>(R.id.pin_code)).setHintTextColor(halveAlpha(Color.BLACK))
            mView.findViewById<TextView>(R.id.dialog_title).setBackgroundDrawable(themeDrawables.createSecondaryRoundDrawable(mActivity.resources.getBoolean(R.bool.is_tablet)))
            mView.findViewById<LinearLayout>(R.id.pin_content_layout).setBackgroundDrawable(themeDrawables.createRoundRectDrawable(mActivity.resources.getBoolean(R.bool.is_tablet)))
            (mView.findViewById<EditText>(R.id.pin_code)).requestFocus()

        }
    }

    private fun bindClicks() {
        (mView.findViewById<TextView>(R.id.done)).setOnClickListener(this)
        (mView.findViewById<TextView>(R.id.cancel)).setOnClickListener(this)
    }

    /**
     * Reads mView, which exists only after onCreate, so call this only after the first show().
     */
    fun hideCancel() {
        mView.findViewById<TextView>(R.id.cancel).visibility = View.GONE
    }

    override fun show() {
        super.show()
        val lp = WindowManager.LayoutParams()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(window?.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        // Darkens the screen behind the dialog. A value of 0 would leave it undimmed, and 1 would
        // make it fully black.
        lp.dimAmount = 0.7f
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        window?.attributes = lp
    }
}
