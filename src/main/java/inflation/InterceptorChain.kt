package inflation

/**
 * Hands an [InflateRequest] to each [Interceptor] in turn, from [index] on; past the last one, the
 * request's [FallbackViewCreator] makes the view.
 */
class InterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    private val request: InflateRequest
) : Interceptor.Chain {

    override fun request(): InflateRequest = request

    /**
     * Each call builds the next chain at index + 1 and passes on the request given here, not the
     * stored one, so an interceptor can replace it.
     */
    override fun proceed(request: InflateRequest): Response? {
        if (index < interceptors.size) {
            return interceptors[index].intercept(InterceptorChain(interceptors, index + 1, request))
        }
        val view = request.fallbackViewCreator.onCreateView(request.parent, request.name, request.context, request.attrs)
        return Response(view, request.name, request.context, request.attrs)
    }
}
