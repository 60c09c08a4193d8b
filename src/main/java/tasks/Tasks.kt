/*
 * Coroutine bodies the manager launches off the main thread. PurchaseCheckTask hands its fields to
 * verifyPurchase and StartMetricaActivation calls startAnalytics. SubscriptionCheckTask calls b
 * only when the host's cached entry needs refreshing, and logs instead of failing when the host
 * cannot be resolved.
 */
package tasks

import android.util.Log
import callfilter.core.CallFilterManager
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Checks a purchase with the purchase server in the background (act as verifyPurchase takes it). */
class PurchaseCheckTask(
    private val manager: CallFilterManager,
    private val token: String,
    private val order: String,
    private val act: Int,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        manager.verifyPurchase(act, token, order)
    }
}

/**
 * Refreshes one host's cached address (the date and IP keys that b() keeps for it) when it is
 * missing or past its date. A host that cannot be resolved leaves its entry as it was.
 */
class SubscriptionCheckTask(
    private val manager: CallFilterManager,
    private val dateKey: String,
    private val ipKey: String,
    private val server: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = manager.context!!.getSharedPreferences("Settings", 0)
        // Skips only when both hold: a stored IP other than "0" and a date still ahead. A set IP
        // with a past date, or a future date with IP "0", still refreshes.
        if (prefs.getString(ipKey, "0") != "0" && prefs.getLong(dateKey, 0) > System.currentTimeMillis()) return
        try {
            manager.b(server)
        } catch (e: IOException) {
            Log.d("CallFilter", "$server not resolved")
        }
    }
}

/** Starts the analytics in the background. */
class StartMetricaActivation(private val manager: CallFilterManager, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = manager.startAnalytics()
}
