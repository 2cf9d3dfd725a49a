package inflation

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Describes a single view inflation: the view name, its context, optional attributes and parent,
 * and the creator used when no interceptor produces the view.
 */
data class InflateRequest(
    /** The name of the [View] handled by [InflateRequest] */
    val name: String,

    /** The [Context] used to create the [View] for the corresponding [InflateRequest] */
    val context: Context,

    /** The [AttributeSet] of the [View], if any */
    val attrs: AttributeSet? = null,

    /** The parent of the [View], if any */
    val parent: View? = null,

    /** The [FallbackViewCreator] of this request */
    val fallbackViewCreator: FallbackViewCreator
) {
    /**
     * Empty companion, so extension functions can be declared on InflateRequest.Companion.
     */
    companion object
}
