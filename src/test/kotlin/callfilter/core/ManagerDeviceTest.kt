/*
 * Robolectric tests of the manager's device-side work without a server: number lookup in list
 * files, the expiry and blocked-call notifications and the screens they open, update scheduling,
 * protection reset, package checks and the library parts the manager starts.
 */
package callfilter.core

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import callfilter.app.MainActivity
import callfilter.app.SubscriptionManagerActivity
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import model.NumberEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ManagerDeviceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("Settings", 0)
    private val manager = CallFilterManager(context, 4)
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val jobs = context.getSystemService(JobScheduler::class.java)!!

    /**
     * Writes a list the way ListLoader does: prefixes one per line, and flags run together in the
     * same order.
     */
    private fun list(name: String, numbers: String, flags: String) {
        File(context.filesDir, "$name.txt").writeText(numbers)
        File(context.filesDir, "${name}_index.txt").writeText(flags)
    }

    @Test
    fun checkPhoneNumberFollowsTheFlagOfTheFirstDecidingPrefix() {
        // In pub, the number +7 495 111 matches both 7495 (flag 5) and 7 (flag 1), and the
        // expected result names pub with actions 7 and 109. 8800, with flag 3, expects the text
        // Cloud list with 8 and 509.
        list("pub", "7495\n7\n8800\n", "513")
        assertEquals(NumberEntry("+7 495 111", "", "pub", "7", "109"), manager.checkPhoneNumber("+7 495 111", "pub"))
        assertEquals(NumberEntry("8800", "", "Cloud list", "8", "509"), manager.checkPhoneNumber("8800", "pub"))
        // No matching prefix, or no list files at all, gives empty text and actions 0 and 0.
        assertEquals(NumberEntry("5", "", "", "0", "0"), manager.checkPhoneNumber("5", "pub"))
        assertEquals(NumberEntry("7", "", "", "0", "0"), manager.checkPhoneNumber("7", "nolist"))
        // The nine-digit prefix is longer than the number's seven digits, so only 7495, with flag
        // 1, can match.
        list("wide", "749511122\n7495", "21")
        assertEquals(NumberEntry("+7 495 111", "", "wide", "7", "109"), manager.checkPhoneNumber("+7 495 111", "wide"))

        // With a 30-character list name, flag 6 on 7 gives action 0, and flag 1 on 8 still gives 7
        // and 109 but with empty text.
        val long = "x".repeat(30)
        list(long, "7\n8", "61")
        assertEquals("0", manager.checkPhoneNumber("7", long).action)
        assertEquals(NumberEntry("8", "", "", "7", "109"), manager.checkPhoneNumber("8", long))
    }

    @Test
    fun expiryNotificationOpensTheSubscriptionScreen() {
        // The subDate string stored here must appear unchanged on the subscription screen.
        prefs.edit().putString("subDate", "1700000000").commit()
        manager.showExpiryNotification(5)
        // Expiry notices use id 71 on the Errors channel, and tapping one opens
        // SubscriptionManagerActivity.
        val notification = notifications.getNotification(71)
        assertEquals("Errors", notification.channelId)
        assertEquals("Action required: please renew your subscription.", notification.extras.getString("android.text"))
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SubscriptionManagerActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(SubscriptionManagerActivity::class.java, intent).setup().get()
        val text = screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.widget.TextView
        assertEquals("Subscribed: false\nExpiry (s): 1700000000", text.text.toString())
        assertTrue(u6.c_2.a().messages.contains("Licence expiration"))
    }

    @Test
    fun blockedCallNotificationOpensTheApp() {
        manager.showBlockedNotification("+7495", "spam")
        // Blocked-call notices use id 1 on the Notifications channel, cancel on tap and open
        // MainActivity.
        val notification = notifications.getNotification(1)
        assertEquals("Notifications", notification.channelId)
        assertEquals("Call blocked", notification.extras.getString("android.title"))
        assertEquals("Last blocked: spam (+7495)", notification.extras.getString("android.text"))
        assertEquals("Show all", notification.actions[0].title)
        assertTrue(notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun scheduleUpdatesKeepsAPendingJobElseUsesTheSubscribersInterval() {
        // Without a subscription the job runs every six hours, 6 × 3,600,000 ms, and an alarm is
        // also set.
        manager.scheduleUpdates()
        assertEquals(6 * 3600_000L, jobs.getPendingJob(89)!!.intervalMillis)
        assertNotNull(shadowOf(context.getSystemService(android.app.AlarmManager::class.java)).nextScheduledAlarm)

        // A pending job is kept even when the subscriber's 24-hour setting differs. Only after
        // m_2.b cancels job 89 does scheduleUpdates use 24 × 3,600,000 ms.
        prefs.edit().putBoolean("isSubscribed", true).putInt("updateTime", 24).commit()
        manager.scheduleUpdates()
        assertEquals(6 * 3600_000L, jobs.getPendingJob(89)!!.intervalMillis)
        l6.m_2.b(context)
        manager.scheduleUpdates()
        assertEquals(24 * 3600_000L, jobs.getPendingJob(89)!!.intervalMillis)
    }

    @Test
    fun protectionAndPackageChecks() {
        // resetProtectionDisabled must clear the flag and set disable to 0.
        prefs.edit().putBoolean("protectionDisabled", true).putLong("disable", 5).commit()
        manager.resetProtectionDisabled()
        assertFalse(prefs.getBoolean("protectionDisabled", true))
        assertEquals(0, prefs.getLong("disable", 1))
        assertFalse(manager.isCallerTrusted())
        assertEquals("callfilter.app", manager.getAppInfo("callfilter.app", 0).packageName)
        assertEquals("callfilter.app", manager.getPackageInfo2("callfilter.app", 0).packageName)
    }

    @Test
    fun libraryPartsRun() {
        val component = manager.createAppComponent()
        assertTrue(listOf(component.q, component.r, component.s, component.t, component.u, component.v).all { it != null })

        // The latch lets the test wait up to five seconds for the callback, then compare the name
        // of the thread it ran on.
        val done = CountDownLatch(1)
        var thread = ""
        manager.a(object : f4.a_2() {
            override fun a(loader: Any) {
                thread = Thread.currentThread().name
                done.countDown()
            }
        })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals("EmojiCompatInitializer", thread)

        // Analytics start-up is checked through the first log line under the tag FA.
        manager.startAnalytics()
        assertEquals("Local AppMeasurementService is starting up", ShadowLog.getLogsForTag("FA")[0].msg)
        assertNotNull(manager.getAnalytics().D)
    }
}
