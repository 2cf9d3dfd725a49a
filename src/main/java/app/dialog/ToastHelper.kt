package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.fenraro.app.inrestoguest.InRestoGuestApplication
import com.fenraro.app.inrestoguest.R

import io.github.inflationx.calligraphy3.CalligraphyUtils

/**
 * Shows custom toasts with a success or failure background and icon, built from the application
 * context so no activity is needed.
 */
object ToastHelper {

    private fun createToastView(context: Context, message: String, isSuccess: Boolean): View {
        // Inflated with a null parent, because a toast view has no container to attach to.
        val layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null)
        layout.findViewById<TextView>(R.id.toast_message).text = message


        if (isSuccess) {
            layout.background = ContextCompat.getDrawable(context, R.drawable.toast_success_bg)
            layout.findViewById<ImageView>(R.id.toast_image).setImageResource(R.drawable.toast_icon_success_new)
        } else {
            layout.background = ContextCompat.getDrawable(context, R.drawable.toast_failure_bg)
            layout.findViewById<ImageView>(R.id.toast_image).setImageResource(R.drawable.toast_icon_fail_new)
        }


        // Applies the font directly because this view is inflated outside any activity that would
        // otherwise apply it.
        CalligraphyUtils.applyFontToTextView(
            InRestoGuestApplication.getInstance(), layout.findViewById<TextView>(R.id.toast_message), "Montserrat-Regular.ttf"
        )

        return layout
    }

    /**
     * Display a long toast with the message from a string resource.
     *
     * @param stringResId The resource id of the string message to be displayed
     * @param isSuccess Is the toast for a success message?
     */
    fun showLongResource(stringResId: Int, isSuccess: Boolean) {
        // If the application instance is null, no toast is shown and nothing is reported.
        val context: Context? = InRestoGuestApplication.getInstance()

        if (null != context) {
            val toast = Toast(context)
            toast.duration = Toast.LENGTH_LONG
            // getString throws Resources.NotFoundException when stringResId is not a valid string
            // resource.
            toast.view = createToastView(context, InRestoGuestApplication.getInstance().resources.getString(stringResId), isSuccess)
            toast.show()
        }
    }

    /**
     * Display a long toast with the given message.
     *
     * @param message The string message to be displayed
     * @param isSuccess Is the toast for a success message?
     */
    fun showLongText(message: String, isSuccess: Boolean) {
        val context: Context? = InRestoGuestApplication.getInstance()

        if (null != context) {
            val toast = Toast(context)
            toast.duration = Toast.LENGTH_LONG
            toast.view = createToastView(context, message, isSuccess)
            toast.show()
        }
    }

    /**
     * Display a short toast with the message from a string resource. If the application instance
     * is null, nothing is shown.
     */
    fun showShortResource(stringResId: Int, isSuccess: Boolean) {
        val context: Context? = InRestoGuestApplication.getInstance()

        if (null != context) {
            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = createToastView(context, InRestoGuestApplication.getInstance().resources.getString(stringResId), isSuccess)
            toast.show()
        }
    }

    /**
     * Display a short toast with the given message.
     *
     * @param message The string message to be displayed
     * @param isSuccess Is the toast for a success message?
     */
    fun showShortText(message: String, isSuccess: Boolean) {
        val context: Context? = InRestoGuestApplication.getInstance()

        if (null != context) {
            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = createToastView(context, message, isSuccess)
            toast.show()
        }
    }
}
