// Stand-in under the names the app's code uses for kotlin.coroutines: a CoroutineContext (f = get,
// k = plus) and, as q, the ContinuationInterceptor key. It hands on to the Kotlin standard library.
package l8

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class f(@JvmField val c: CoroutineContext) {
    fun f(key: CoroutineContext.Key<*>) = c[key]

    fun k(other: f) = f(c + other.c)

    companion object {
        @JvmField val q: CoroutineContext.Key<ContinuationInterceptor> = ContinuationInterceptor
    }
}
