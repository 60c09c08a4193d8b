// Stand-in under the names the app's code uses for kotlinx-coroutines: scopes, dispatchers and launch.
// It hands every call on to kotlinx-coroutines-core.
package e9

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The dispatchers: a = Default, b = IO. */
object e0_2 {
    @JvmField val a = l8.f(Dispatchers.Default)
    @JvmField val b = l8.f(Dispatchers.IO)
}

object w_2 {
    /** CoroutineScope(context). */
    @JvmStatic
    fun a(context: l8.f): CoroutineScope = CoroutineScope(context.c)

    /** scope.launch(block). */
    @JvmStatic
    fun j(scope: CoroutineScope, block: suspend (CoroutineScope) -> Unit): Job = scope.launch(block = block)

    /** The context of a new coroutine: the two contexts joined. */
    @JvmStatic
    fun d(first: CoroutineContext, second: CoroutineContext, isNew: Boolean) = l8.f(first + second)
}

/** A coroutine on its context; T starts the block in it. */
open class a_2(context: l8.f, active: Boolean) : CoroutineScope {
    override val coroutineContext = context.c

    fun T(start: CoroutineStart, receiver: CoroutineScope, block: suspend (CoroutineScope) -> Unit) {
        receiver.launch(start = start, block = block)
    }
}

/** A standalone coroutine. */
class f1_2(context: l8.f, active: Boolean) : a_2(context, active)
