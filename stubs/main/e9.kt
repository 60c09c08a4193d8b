// Stand-in under the names the purchase check's launcher (startCoroutine) uses for kotlinx-coroutines:
// the default dispatcher, the joined context and a coroutine that starts a block. It hands every call
// on to kotlinx-coroutines-core.
package e9

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The default dispatcher. */
object e0_2 {
    @JvmField val a = l8.f(Dispatchers.Default)
}

object w_2 {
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
