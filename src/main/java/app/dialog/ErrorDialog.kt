/*
 * Shows a modal error dialog with no title bar. Its title holds the restaurant name read from
 * shared preferences, and its backgrounds come from ThemeDrawables. Dialog runs onCreate on the
 * first show(), which inflates and themes the view, and show() then wraps, centres and dims the
 * window. A tap on OK goes to the OkListener, so setListener must be called before the user can
 * tap it.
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
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.app.inreswait.admin.common.ParserKeys
import com.fenraro.app.inrestoguest.InRestoGuestApplication
import com.fenraro.app.inrestoguest.R

class ErrorDialog(private val mActivity: Activity) : Dialog(mActivity), View.OnClickListener {
    /**
     * Must be set through setListener before OK is tapped, because reading an unset lateinit
     * throws.
     */
    private lateinit var mListener: OkListener
    private lateinit var mView: View

    interface OkListener {
        fun onOkClicked()
    }

    fun setListener(listener: OkListener) {
        this.mListener = listener
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.dialog_ok) {
            // The dialog does not dismiss itself here, so closing it is left to the listener.
            mListener.onOkClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mView = LayoutInflater.from(mActivity).inflate(R.layout.error_dialog,  null)
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        super.setContentView(mView)
        applyTheme()
        bindOkButton()
    }

    private fun applyTheme() {
        val themeDrawables = ThemeDrawables(context)

        with(themeDrawables) {
            mView.findViewById<TextView>(R.id.dialog_title).setBackgroundDrawable(createSecondaryRoundDrawable(mActivity.resources.getBoolean(R.bool.is_tablet)))
            mView.findViewById<LinearLayout>(R.id.error_dialog_content).setBackgroundDrawable(createRoundRectDrawable(mActivity.resources.getBoolean(R.bool.is_tablet)))

            mView.findViewById<TextView>(R.id.dialog_title).text = InRestoGuestApplication.getInstance().getSharedPreferenceItem(ParserKeys.restaurantNameKey)
            mView.findViewById<TextView>(R.id.dialog_content).setTextColor(darken(Color.parseColor(secondaryColor)))
        }
    }

    private fun bindOkButton() {
        (mView.findViewById<Button>(R.id.dialog_ok)).setOnClickListener(this)

    }



    override fun show() {
        super.show()
        val lp = WindowManager.LayoutParams()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Starts from the current window attributes, so fields not set below keep their values.
        lp.copyFrom(window?.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        lp.dimAmount = 0.7f
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        window?.attributes = lp
    }
}
