/*
 * Lets launch run ListLoader.run as a coroutine; run makes a blocking network call, so update
 * launches it on Dispatchers.IO.
 */
package listeners

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import loader.ListLoader

/** The coroutine body that runs a list download off the UI thread. */
class LoadListCoroutine(private val loader: ListLoader, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = loader.run()
}
