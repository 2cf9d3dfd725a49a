package inflation

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * What an [Interceptor] returns for an [InflateRequest]: the view made for it, if any, with the
 * request's name, context and attributes.
 */
data class Response(
    /** The [View] made for the request, or null when none could be made */
    val view: View?,

    /** The name of the requested [View] */
    val name: String,

    /** The [Context] the [View] was made in */
    val context: Context,

    /** The [AttributeSet] of the [View], if any */
    val attrs: AttributeSet? = null
)
