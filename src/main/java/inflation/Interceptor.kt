/*
 * Declares one step that can inspect a view inflation request or pass it on.
 */
package inflation

interface Interceptor {
    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): InflateRequest
        fun proceed(request: InflateRequest): Response?
    }
}
