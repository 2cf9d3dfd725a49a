package inflation

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Creates the [View] of an [InflateRequest] when no [Interceptor] returns one of its own.
 */
fun interface FallbackViewCreator {
    /**
     * May return null; the chain then returns a Response whose view is null.
     */
    fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet?): View?
}
