/*
 * Robolectric tests of the manager's server work against StandIn: purchase checks and how they
 * change the subscription, the update interval and the notices; the background check after saving
 * a subscription; choosing a working API host; and cached address lookups. Hosts added to
 * standIn.down are expected to go unanswered.
 */
package callfilter.core

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import callfilter.standin.StandIn
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ManagerNetworkTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("Settings", 0)
    private val manager = CallFilterManager(context, 4)
    private val standIn = StandIn()
    /**
     * Seconds, not milliseconds, to match subDate and the expiry given to pay.
     */
    private val now = System.currentTimeMillis() / 1000

    @After
    fun close() = standIn.close()

    /**
     * Gives null when no notification with that id was posted.
     */
    private fun notificationTitle(id: Int) = shadowOf(context.getSystemService(NotificationManager::class.java))
        .getNotification(id)?.extras?.getCharSequence("android.title")?.toString()

    /**
     * Polls every 20 ms for up to 20 seconds and never fails itself; the asserts that follow do.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun unpaidPurchaseEndsTheSubscriptionWithANotice() {
        prefs.edit().putBoolean("isSubscribed", true).putInt("updateTime", 1).commit()
        // The token was never paid, yet verifyPurchase returns true because the server answered;
        // the subscription then ends with updateTime 24 and an expired notice.
        assertTrue(manager.verifyPurchase(2, "t1", "o1"))
        assertFalse(prefs.getBoolean("isSubscribed", true))
        assertEquals(listOf("t1", "o1", "0"), listOf("token", "order", "subDate").map { prefs.getString(it, null) })
        assertEquals(24, prefs.getInt("updateTime", 0))
        assertEquals("Subscription expired", notificationTitle(71))
    }

    @Test
    fun paidPurchaseSubscribesAndSchedulesHourlyUpdates() {
        // Paid until 60 days ahead, 60 × 86,400 s after now: subDate holds that value, updateTime
        // becomes 1, and job 89 runs hourly at 3,600,000 ms, with no notice.
        standIn.pay("t2", "o2", now + 60 * 86400)
        assertTrue(manager.verifyPurchase(2, "t2", "o2"))
        assertTrue(prefs.getBoolean("isSubscribed", false))
        assertEquals((now + 60 * 86400).toString(), prefs.getString("subDate", null))
        assertEquals(1, prefs.getInt("updateTime", 0))
        val job = context.getSystemService(JobScheduler::class.java)!!.getPendingJob(89)!!
        assertEquals(3600_000L, job.intervalMillis)
        assertEquals(null, notificationTitle(71))

        // act 1 checks without subscribing
        prefs.edit().clear().commit()
        assertTrue(manager.verifyPurchase(1, "t2", "o2"))
        assertFalse(prefs.getBoolean("isSubscribed", false))
    }

    @Test
    fun soonExpiringPurchaseWarnsOnceAndRenewalClearsTheWarning() {
        // Three days left posts an expires-soon notice and sets isSent. After renewal to 40 days,
        // isSent is cleared, so a later warning can be sent again.
        prefs.edit().putBoolean("isSubscribed", true).commit()
        standIn.pay("t3", "o3", now + 3 * 86400)
        manager.verifyPurchase(1, "t3", "o3")
        assertEquals("Subscription expires soon", notificationTitle(71))
        assertTrue(prefs.getBoolean("isSent", false))

        standIn.pay("t3", "o3", now + 40 * 86400)
        manager.verifyPurchase(1, "t3", "o3")
        assertFalse(prefs.getBoolean("isSent", true))
    }

    @Test
    fun noServerLeavesTheSubscriptionAsItWas() {
        prefs.edit().putBoolean("isSubscribed", true).commit()
        // With server4 down, the check returns false and isSubscribed stays true.
        standIn.down += "server4.host.example"
        assertFalse(manager.verifyPurchase(2, "t4", "o4"))
        assertTrue(prefs.getBoolean("isSubscribed", false))
        assertEquals("0", prefs.getString("subDate", null))
    }

    @Test
    fun savedSubscriptionIsCheckedInTheBackground() {
        // saveSubscription marks the user subscribed at once; the background check of the unpaid
        // t5 then clears it.
        manager.saveSubscription("t5", "o5")
        assertTrue(manager.isSubscribed())
        waitFor { !manager.isSubscribed() }
        assertFalse(manager.isSubscribed())
    }

    @Test
    fun findWorkingApiTakesTheFirstHostUpElseTheFallback() {
        // For a path that some host serves, the first host up wins, here server2; when none
        // answers, server3 comes back as the fallback.
        standIn.down += listOf("server4.host.example", "server3.host.example")
        assertEquals("server2.host.example", manager.findWorkingApi("/pbl/get.php"))
        assertEquals("server3.host.example", manager.findWorkingApi("/missing"))
    }

    @Test
    fun lookupCachesAWeekAndPinsAddressesOutsideTheListedPrefixes() {
        // A week is 604,800,000 ms, 7 × 86,400,000; the stored date must fall within a second of
        // it.
        val week = System.currentTimeMillis() + 604_800_000L
        // The address returned and the one cached under nsApi4Ip differ.
        assertEquals("203.0.113.20", manager.b("server4.host.example")[0].hostAddress)
        assertEquals("127.0.0.1", prefs.getString("nsApi4Ip", null))
        assertTrue(prefs.getLong("nsApi4Date", 0) in week - 1000..week + 1000)

        // A cached entry with a future date is returned as is; once its date has passed and the
        // locale is ru-RU, the lookup yields a different address.
        prefs.edit().putString("nsApiSkIp", "94.1.2.3").putLong("nsApiSkDate", week).commit()
        assertEquals("94.1.2.3", manager.b("server.backup.example")[0].hostAddress)
        prefs.edit().putLong("nsApiSkDate", 1).commit()
        Locale.setDefault(Locale("ru", "RU"))
        try {
            assertEquals("203.0.113.10", manager.b("server.backup.example")[0].hostAddress)
        } finally {
            // Restoring Locale.US keeps the changed default from reaching later tests.
            Locale.setDefault(Locale.US)
        }
        manager.b("localhost")
        assertEquals("127.0.0.1", prefs.getString("nsIp", null))
    }

    @Test
    fun initializeRefreshesEachHostAndStartsAnalytics() {
        // A cached nsApiIp with a date 60 seconds ahead must survive initialize unchanged while
        // the other hosts get filled in, and a host that cannot be resolved must not throw.
        prefs.edit().putString("nsApiIp", "94.1.2.3").putLong("nsApiDate", System.currentTimeMillis() + 60_000).commit()
        CallFilterManager.initialize(manager)
        manager.sendSubscriptionCheck("nowhere.invalid", "nxDate", "nxIp")
        waitFor { listOf("nsIp", "nsApi4Ip", "nsApi2Ip", "nsApiSkIp").all { prefs.contains(it) } }
        assertEquals("127.0.0.1", prefs.getString("nsApi2Ip", null))
        assertEquals("94.1.2.3", prefs.getString("nsApiIp", null))
        waitFor { ShadowLog.getLogsForTag("FA").isNotEmpty() }
        assertEquals("Local AppMeasurementService is starting up", ShadowLog.getLogsForTag("FA")[0].msg)
    }
}
