/*
 * Checks phone numbers against text lists in the app's files, verifies purchases with a remote
 * server and keeps subscription state in the "Settings" preferences. It also schedules update work
 * and posts expiry and block notifications, all around one optional Context. Network calls build a
 * client whose k field is a CallFilterManager created with kind 9; that instance's b method maps
 * host names to addresses cached for seven days in "Settings". The flags written by verifyPurchase
 * and saveSubscription are read back by isSubscribed, scheduleUpdates and showExpiryNotification,
 * so they share those preference keys. Methods that use context!! need the context set first.
 */
package callfilter.core

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.StrictMode
import android.util.Log

import androidx.appcompat.widget.y_2
import androidx.fragment.app.d1_2

import callfilter.app.MainActivity
import callfilter.app.R
import callfilter.app.SubscriptionManagerActivity
import callfilter.app.receivers.UpdateReceiver

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.common.wrappers.InstantApps
import com.google.android.gms.internal.measurement.h4_2
import com.google.firebase.messaging.FirebaseMessaging

import e9.e0_2
import e9.f1_2

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import l6.x_2

import model.NumberEntry

import t4.h1_2
import t4.i0_2

import tasks.PurchaseCheckTask
import tasks.StartMetricaActivation
import tasks.SubscriptionCheckTask

/**
 * Implements g1.i_2 through a and p9.i_2 through b, so one instance can serve both as a context
 * holder and as the host-name lookup handed to the HTTP clients built below.
 */
class CallFilterManager : g1.i_2, p9.i_2 {

    /**
     * Null only after the no-argument constructor. Methods using context!! then throw, while
     * isSubscribed, findWorkingApi, resetProtectionDisabled and scheduleUpdates skip their work
     * instead.
     */
    @JvmField
    var context: Context? = null

    /**
     * The kind value decides which context is kept. 4, 9 and 10 keep the given context, 6
     * keeps it after checking that it is not null, and 7 and any other value keep the application
     * context.
     */
    constructor(context: Context, kind: Int) {
        when (kind) {
            4, 9, 10 -> this.context = context
            6 -> {
                Preconditions.checkNotNull(context)
                this.context = context
            }
            7 -> {
                Preconditions.checkNotNull(context)
                val applicationContext = context.applicationContext
                // Kind 7 checks that applicationContext is not null, while the else branch stores
                // whatever applicationContext returns.
                Preconditions.checkNotNull(applicationContext)
                this.context = applicationContext
            }
            else -> {
                this.context = context.applicationContext
            }
        }
    }

    /**
     * flag and marker are not read; the context is stored as given, as with kinds 4, 9 and 10.
     */
    constructor(context: Context, flag: Boolean, marker: Byte) {
        this.context = context
    }

    /**
     * Leaves context null, so only the methods that check it for null work on such an instance.
     */
    constructor()

    /**
     * Throws IllegalStateException when context is null. The component is filled field by field: r
     * wraps the context, and each later value (s, t, u, v) is built from fields assigned just
     * before it, so the assignments must keep this order. The uploader receives the same shared
     * values through its fields q to y. Every call returns a new component; nothing is kept on
     * this instance.
     */
    fun createAppComponent(): l_2 {
        val context = context ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        val component = l_2()
        component.q = c3.a_2.a(o.a)
        val contextFactory = c3.b_2(context)
        component.r = contextFactory
        val creationFactory = b3.e_2(contextFactory, 0)
        component.s = c3.a_2.a(h4_2(contextFactory, creationFactory, 6, false))
        val r = component.r
        component.t = b3.e_2(r, 1)
        val schemaProvider = c3.a_2.a(f3.e_2(r))
        val t = component.t
        val storeProvider = c3.a_2.a(w_2(t, schemaProvider))
        component.u = storeProvider
        val config = f3.e_2()
        val r1 = component.r
        val scheduler = f3.f(r1, storeProvider, config)
        val q = component.q
        val s = component.s
        val defaultScheduler = w_2(q, s, scheduler, storeProvider, storeProvider)
        val eventClock = j3.a_2.a
        val uptimeClock = j3.a_2.b
        val uploader = f7.d_2()
        uploader.q = r1
        uploader.r = s
        uploader.s = storeProvider
        uploader.t = scheduler
        uploader.u = q
        uploader.v = storeProvider
        uploader.w_3 = eventClock
        uploader.x = uptimeClock
        uploader.y = storeProvider
        val initializer = f3.f(q, storeProvider, scheduler, storeProvider)
        component.v = c3.a_2.a(w_2(defaultScheduler, uploader, initializer))
        return component
    }

    /**
     * Runs the task on a private executor with at most one thread from the g1.a_2 factory. With
     * zero core threads and allowCoreThreadTimeOut, that thread ends after 15 seconds idle. The
     * task receives this instance, the result and the executor itself.
     */
    override fun a(result: f4.a_2) {
        val threadFactory = g1.a_2("EmojiCompatInitializer")
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), threadFactory)
        executor.allowCoreThreadTimeOut(true)
        executor.execute(androidx.fragment.app.c_2(this, result, executor, 2))
    }

    /**
     * Posts the app id from "Security"/"key", the purchase token and the order id, then turns the
     * reply into subscription state. Returns true only when the server answers 202 or 204; other
     * codes and any exception give false. The reply body is stored as "subDate" in every case,
     * with an empty or missing body stored as "0". The request blocks the calling thread for up to
     * the 5000 ms timeouts.
     */
    fun verifyPurchase(act: Int, token: String, order: String): Boolean {

        val serverURL = URL("https://server4.host.example/secureReceiver3v1.php")
        val context = context!!
        val sPref = context.getSharedPreferences("Security", 0)
        val appId = sPref?.getString("key", "") ?: ""

        var result = false
        // 202 sets true and 204 sets false. Any other outcome leaves null, so none of the branches
        // below change the subscription flags.
        var respCode: Boolean? = null
        var newExpTime = "0"
        val formBuilder = x_2(29)
        formBuilder.h("app_id", appId)
        formBuilder.h("purchase_token", token)
        formBuilder.h("order_id", order)
        @Suppress("UNCHECKED_CAST")
        val requestBody = p9.j_2(formBuilder.r as ArrayList<String>, formBuilder.t as ArrayList<String>)
        Log.d("Callfilter__", "HTTP request: $appId, $order")
        // Kind 9 stores the context as given. The instance goes into clientBuilder.k, the same
        // slot findWorkingApi fills, and its b method below maps host names to cached addresses.
        val dns = CallFilterManager(context, 9)
        val requestBuilder = h5.a_2()
        requestBuilder.l(serverURL)
        requestBuilder.g("POST", requestBody)
        val request: y_2 = requestBuilder.a()
        val clientBuilder = p9.q_2()
        clientBuilder.k = dns
        val unit = TimeUnit.MILLISECONDS
        // All four client timeouts, r, s, t and u, are set to 5000 ms.
        clientBuilder.s = q9.b_2.b(5000L, unit)
        clientBuilder.u = q9.b_2.b(5000L, unit)
        clientBuilder.t = q9.b_2.b(5000L, unit)
        clientBuilder.r = q9.b_2.b(5000L, unit)
        val client = p9.r_2(clientBuilder)

        try {
            val response = t9.g_2(client, request).c()
            val body = response.w
            newExpTime = if (body != null) body.h() else "0"
            if (newExpTime == "") newExpTime = "0"
            if (response.t == 202) {
                respCode = true
                result = true
            } else if (response.t == 204) {
                respCode = false
                result = true
            }
        } catch (e: Exception) {
            result = false
        }

        // hasSubsInfo is read before any write here, so it reflects the state from before this
        // check.
        val sPrefS = context.getSharedPreferences("Settings", 0)
        val ed = sPrefS?.edit()
        val hasSubsInfo = sPrefS?.getBoolean("isSubscribed", false) ?: false
        ed?.putString("subDate", newExpTime)
        ed?.apply()

        // subscription expired now
        if (hasSubsInfo && respCode == false) {
            val manager = CallFilterManager(context, 4)
            val expiredMode = "0"
            if (expiredMode == "0") manager.showExpiryNotification(0)
            else manager.showExpiryNotification(5)
        }

        // check purchase but haven't records about
        if (respCode == false) {
            ed?.putBoolean("isSubscribed", false)
            ed?.putString("token", token)
            ed?.putString("order", order)
            // updateTime is raised to at least 24 hours: a stored 1 becomes 24, while 48 stays as
            // it is.
            if ((sPrefS?.getInt("updateTime", 24) ?: 24) < 24) ed?.putInt("updateTime", 24)
            ed?.apply()
        }

        // check purchase and have records
        if (respCode == true) {

            // subscription will expire in 5 days
            if (newExpTime !== "0") {
                // The body is read as seconds and turned into milliseconds, so "86400" gives
                // 86400000. It must parse as a Long, because this line is outside the try.
                val expTime = 1000 * newExpTime.toLong()
                Log.d("Callfilter", "TS: $expTime")
                val currentTime = System.currentTimeMillis()
                val diffTime = expTime - currentTime
                val wasSent = sPrefS?.getBoolean("isSent", false) ?: false
                // 432000000 ms is five days. With three days left, diffTime is 259200000, so the
                // warning goes out once, and isSent then blocks repeats until it is cleared.
                if (diffTime < 432000000 && diffTime > 1000 && !wasSent) {
                    val manager = CallFilterManager(context, 4)
                    val soonMode = "5"
                    if (soonMode == "0") manager.showExpiryNotification(0)
                    else manager.showExpiryNotification(5)
                    ed?.putBoolean("isSent", true)
                    ed?.apply()
                }
                // Once more than 2592000000 ms (30 days) remain, isSent is cleared, so the next
                // approach to expiry warns again. Between 5 and 30 days nothing changes.
                if (wasSent && diffTime > 2592000000 ) {
                    ed?.putBoolean("isSent", false)
                    ed?.apply()
                }
            }

            // subscription just created, schedule updates
            if (hasSubsInfo == false) {
                ed?.putInt("updateTime", 1)
                ed?.apply()

                l6.m_2.b(context)
                l6.m_2.M(context, 3600 * 1000L)
            }
        }

        // check purchase only on receipt
        if (respCode == true && act == 2) {
            ed?.putBoolean("isSubscribed", true)
            ed?.apply()
        }

        return result
    }

    /**
     * Returns NumberEntry(phone, "", "", "0", "0") unless a line of "<type>.txt" equals the start
     * of the phone's digits and that line's flag in "<type>_index.txt" is 1 to 4. A missing or
     * unreadable file also gives that default. Lines are checked in file order, and the first
     * matching line with flag 1, 2, 3, 4, 6 or 7 ends the search. A match with any other flag lets
     * the search go on.
     */
    fun checkPhoneNumber(phone: String, type: String): NumberEntry {
        val context = context!!
        var listFileName: String
        var filesPath: String
        var numberForm = ""
        var inList = NumberEntry(phone, "", "", "0", "0")

        return try {
            filesPath = context.filesDir.toString() + "/"
            listFileName = "$type.txt"
            val listFile = File(filesPath, listFileName)
            val stringBuilder = StringBuilder()
            val inputSize = phone.length
            // Keeps only digits, so "+7 (912) 345-67" becomes "791234567", the form the list lines
            // are compared against.
            for (i in 0 until inputSize) {
                val character = phone[i]
                if (Character.isDigit(character)) {
                    stringBuilder.append(character)
                }
            }
            numberForm = stringBuilder.toString()
            val numberList = ArrayList<String>(listFile.readLines())
            val prefixByLength: MutableMap<Int, String> = LinkedHashMap()
            val entryText: String

            // A type of 30 or more characters gives an empty entry text in the flag 1 and 2
            // result.
            if (type.length < 30) {
                entryText = type
            } else {
                entryText = ""
            }
            // Counts lines from 1, so iteratorIndex-1 is the position of the current line in the
            // index text. Example: for digits "791234567", a line "7912" at position 3 matches the
            // prefix "7912" and reads flags[2].
            var iteratorIndex = 0
            for (number in numberList) {
                ++iteratorIndex
                val patternLength = number.length
                // Patterns are prefixes of the digits-only number. A pattern longer than its digits
                // can never match. The prefix for each pattern length is computed once and kept in
                // the map.
                if (patternLength > numberForm.length) continue
                if (!prefixByLength.containsKey(patternLength)) {
                    prefixByLength[patternLength] = numberForm.substring(0, patternLength)
                }
                if (number == prefixByLength[patternLength] && number != "") {
                    val indexFileName = "${type}_index.txt"
                    val indexFile = File(filesPath, indexFileName)
                    // The index file is read again for every matching line.
                    val flags = indexFile.readText()
                    // the index file holds one flag character per list line
                    val flag = flags[iteratorIndex-1]
                    when (flag) {
                        '1', '2' -> {
                            inList = NumberEntry(
                                phone,
                                "",
                                entryText,
                                "7",
                                "109"
                            )
                            break
                        }
                        '3', '4' -> {
                            inList = NumberEntry(
                                phone,
                                "",
                                context.getString(R.string.cloud_list),
                                "8",
                                "509"
                            )
                            break
                        }
                        '6', '7' -> {
                            break
                        }
                    }
                }
            }
            inList
        } catch (e: java.io.IOException) {
            inList
        }
    }

    /**
     * Returns true when the caller is an instant app. A call from this app's own uid asks
     * InstantApps about this context. A call from another uid looks up that uid's package name and
     * asks PackageManager, which is done only on Android O or later; on older versions such
     * callers give false.
     */
    fun isCallerTrusted(): Boolean {
        val callingUid = Binder.getCallingUid()
        val myUid = android.os.Process.myUid()
        val context = context
        var checkCaller = false
        if (callingUid == myUid) {
            // call from this app's own process: check the app itself
            checkCaller = InstantApps.isInstantApp(context)
        } else {
            // call from another app: check whether it is an instant app
            if (PlatformVersion.isAtLeastO()) {
                val pkg = context!!.packageManager.getNameForUid(Binder.getCallingUid())
                checkCaller = (pkg != null) && context.packageManager.isInstantApp(pkg)
            }
        }
        return checkCaller
    }

    /**
     * Direct lookups through the context's PackageManager; they throw NameNotFoundException for
     * unknown packages and NullPointerException without a context.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppInfo(packageName: String, flags: Int): ApplicationInfo {
        return context!!.packageManager.getApplicationInfo(packageName, flags)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo2(packageName: String, flags: Int): PackageInfo {
        return context!!.packageManager.getPackageInfo(packageName, flags)
    }

    /**
     * Returns false when context is null or the flag was never written.
     */
    fun isSubscribed(): Boolean {
        val prefs = context?.let { it.getSharedPreferences("Settings", 0) }
        return prefs?.getBoolean("isSubscribed", false) ?: false
    }

    /**
     * Marks the purchase as subscribed before any server check. It then starts PurchaseCheckTask
     * with the same token and order through startCoroutine and returns without waiting.
     */
    fun saveSubscription(token: String, order: String) {
        val prefs: SharedPreferences = context!!.getSharedPreferences("Settings", 0)
        val editor = prefs?.edit()
        editor?.putBoolean("isSubscribed", true)
        editor?.putString("token", token)
        editor?.putString("order", order)
        editor?.apply()
        startCoroutine(this, token, order)
    }

    fun findWorkingApi(urlString: String): String {
        // Permits every operation in the calling thread's policy so the blocking requests below
        // can run on any thread. The policy stays in place after this method returns.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        val context = this.context
        if (context != null) {
            val locale = Locale.getDefault()
            val localeTag = locale.language + "-" + locale.country ?: "nn"
            val appVal = 1242
            val sPref = context.getSharedPreferences("Security", 0)
            // The User-Agent carries the app id from "Security"/"key", the default locale as
            // language-country, and the device brand, model and API level.
            val userAgent = "CallFilter $appVal ${sPref?.getString("key", "") ?: ""}--$localeTag (${Build.BRAND} ${Build.MODEL}, API ${Build.VERSION.SDK_INT})"
            val dns = CallFilterManager(context, 9)

            val urlsToCheck = arrayOf(
                "server4.host.example",
                "server3.host.example",
                "server2.host.example",
                "server4.host.example:61980",
                "server3.host.example:61980",
                "server2.host.example:61980",
                "server.backup.example",
                "server.backup.example:61980",
            )

            urlsToCheck.forEach { addr ->
                val url = "https://$addr$urlString"
                val requestBuilder = h5.a_2()
                requestBuilder.g("HEAD", null)
                requestBuilder.e("User-Agent", userAgent)
                requestBuilder.k(url)
                val request: y_2 = requestBuilder.a()
                val clientBuilder = p9.q_2()
                clientBuilder.k = dns
                val unit = TimeUnit.MILLISECONDS
                clientBuilder.s = q9.b_2.b(5000L, unit)
                clientBuilder.u = q9.b_2.b(5000L, unit)
                clientBuilder.t = q9.b_2.b(5000L, unit)
                clientBuilder.r = q9.b_2.b(5000L, unit)
                val client = p9.r_2(clientBuilder)

                Log.d("CallFilter", "Trying $addr... $url")

                try {
                    val response = t9.g_2(client, request).c()
                    val code = response.t
                    val body = response.w
                    Log.d("Callfilter", "HTTP client: $code, ${if (body != null) body.h() else "0"}")
                    if (code == 200) {
                        return addr
                    }
                } catch (e: UnknownHostException) {
                    Log.d("CallFilter", "$addr not OK! UnknownHostException")
                } catch (e: ConnectException) {
                    Log.d("CallFilter", "$addr not OK! ConnectException")
                } catch (e: IOException) {
                    Log.d("CallFilter", "$addr not OK! IOException")
                } catch (e: Exception) {
                    Log.d("CallFilter", "$addr not OK! Exception")
                }
            }
        }

        return "server3.host.example"
    }

    /**
     * Clears protectionDisabled and sets "disable" to 0, writing only when protectionDisabled is
     * currently true.
     */
    fun resetProtectionDisabled() {
        var sPref = context?.getSharedPreferences("Settings", 0)
        if (sPref?.getBoolean("protectionDisabled", false) ?: false) {
            val ed = sPref?.edit()
            ed?.putBoolean("protectionDisabled", false )
            ed?.putLong("disable", 0)
            ed?.apply()
        }
    }

    /**
     * If no pending job has id 89, calls l6.m_2.M with a delay in milliseconds. Subscribers get
     * updateTime hours (default 1) and everyone else gets 6 hours, so an updateTime of 24 gives
     * 86400000. The hourly alarm below is set on every call, found job or not.
     */
    fun scheduleUpdates() {
        val context = context

        if (context != null) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            var jobFound = false
            for (job in jobScheduler.allPendingJobs) {
                if (job.id == 89) {
                    jobFound = true
                    break
                }
            }

            //failed to find any job
            if (!jobFound) {
                val sPref = context.getSharedPreferences("Settings", 0)
                val hasSubsInfo = isSubscribed()
                val hoursAfter = if (hasSubsInfo) sPref?.getInt("updateTime", 1) ?: 1
                else 6
                l6.m_2.M(context, hoursAfter * 3600 * 1000L)
            }
        }

        // also repeat through the alarm manager
        if (context != null) {
            val alarmIntent = Intent(context, UpdateReceiver::class.java)
            // The same request code and intent yield an equal PendingIntent each time, so a new
            // setRepeating replaces the earlier alarm instead of adding one. firstTime is now, so
            // the first broadcast is due at once.
            val pendingIntent = PendingIntent.getBroadcast(context, 6633, alarmIntent,
                PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val firstTime = System.currentTimeMillis()
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, firstTime,
                AlarmManager.INTERVAL_HOUR, pendingIntent
            )
        }
    }

    /**
     * Mode 0 titles the notice as expired, and any other mode as expiring soon. Every notice uses
     * id 71, so a newer one replaces an older one. Tapping it or its action button opens
     * SubscriptionManagerActivity.
     */
    fun showExpiryNotification(mode: Int) {
        val context = context!!

        // text what we show for the user
        val title = if (mode == 0) context.getString(R.string.subsExpired)
        else context.getString(R.string.subsExxpiresSoon)
        val actTitle = context.getString(R.string.actionReq)
        val message = context.getString(R.string.pleaseRenewSubs)
        val buttonText = context.getString(R.string.buttonRenewSubs)

        //notification channels and its id's
        val notId = 71
        val notManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            androidx.appcompat.app.x_2.h()
            val channel: NotificationChannel = androidx.appcompat.app.x_2.x()
            androidx.appcompat.app.x_2.y(channel)
            notManager.createNotificationChannel(channel)
        }

        // pending intent
        val resultIntent = Intent(context, SubscriptionManagerActivity::class.java)
        val resultPendingIntent = PendingIntent.getActivity(
            context,
            0, resultIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
        )

        val nOne: Notification
        // The app id and the isSubscribed flag are read only for the log lines further down.
        val sPref = context.getSharedPreferences("Security", 0)
        val appIdVal = sPref?.getString("key", "") ?: ""
        val pda: SharedPreferences = context.getSharedPreferences("Settings", 0)
        val isSubVal = pda?.getBoolean("isSubscribed", false) == true

        //build notifications
        nOne = f0.y_2(context, "Errors"
        ).apply {
            s.icon = R.drawable.ic_information_outline
            o = Color.argb(255, 255, 0, 0)
            e = f0.y_2.c(title)
            f = f0.y_2.c("$actTitle $message")
            a(R.drawable.ic_information_outline, buttonText, resultPendingIntent)
            d(16, true)
            g = resultPendingIntent
        }.b()

        // report the expiry to crash logging
        try {
            // Thrown and caught at once so there is an exception object to pass to u6.c_2.a().c
            // after the lines given to b. The notification is posted afterwards in every case.
            throw IOException()
        }
        catch (e: IOException) {
            u6.c_2.a().b("Licence expiration")
            u6.c_2.a().b("App ID is $appIdVal")
            if (isSubVal) u6.c_2.a().b("isSubscribed = true")
            u6.c_2.a().c(e)
        }
        notManager.notify(notId, nOne)
    }

    /**
     * Posts on channel "Notifications" with id 1, so each new block replaces the previous notice.
     * The text reads "<sIfBlockLast> <why> (<number>)", and both the tap and the button open
     * MainActivity.
     */
    fun showBlockedNotification(number: String, why: String) {
        val context = context!!
        val builder: f0.y_2
        val notification: Notification
        val notManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            androidx.appcompat.app.x_2.h()
            val notchannel: NotificationChannel = androidx.appcompat.app.x_2.z()
            androidx.appcompat.app.x_2.A(notchannel)
            notManager.createNotificationChannel(notchannel)
        }
        // intent
        val intent = Intent(context, MainActivity::class.java)
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
        // description and builder
        val titleText = context.getString(R.string.sIfBlockTitle)
        val description = context.getString(R.string.sIfBlockLast) + " ${why} ($number)"
        val buttonText = context.getString(R.string.sIfBlockShowAll)
        builder = f0.y_2(context, "Notifications").apply {
            s.icon = R.drawable.ic_phone_cancel
            o = (Color.argb(255, 255, 0, 0))
            e = f0.y_2.c(titleText)
            f = f0.y_2.c(description)
            e(BitmapFactory.decodeResource(context.resources, R.drawable.ic_negative))
            d(16, true)
            g = pendingIntent
            a(R.drawable.ic_negative, buttonText, pendingIntent)
        }
        notification = builder.b()
        notManager.notify(1, notification)
    }

    fun startAnalytics() {
        // Both this method and getAnalytics take the y field of h1_2.b(context, null, null) and
        // pass it to h1_2.i before use. Here a start-up line is logged through its D field;
        // getAnalytics returns it instead.
        val analytics = h1_2.b(context, null, null).y
        h1_2.i(analytics)
        analytics.D.c("Local AppMeasurementService is starting up")
    }

    fun getAnalytics(): i0_2 {
        val analytics = h1_2.b(context, null, null).y
        h1_2.i(analytics)
        return analytics
    }

    companion object {
        @JvmStatic
        fun initialize(f_mgr: CallFilterManager) {
            val instance: FirebaseMessaging = synchronized(FirebaseMessaging::class.java) {
                FirebaseMessaging.getInstance(n6.g_2.c())
            }
            instance.h.l(d1_2(25))
            if (f_mgr.context != null) {
                val scope = CoroutineScope(Dispatchers.IO)
                scope.launch(block = StartMetricaActivation(f_mgr, null))
            }
            f_mgr.sendSubscriptionCheck("host.example", "nsDate", "nsIp")
            f_mgr.sendSubscriptionCheck("server4.host.example", "nsApi4Date", "nsApi4Ip")
            f_mgr.sendSubscriptionCheck("server3.host.example", "nsApiDate", "nsApiIp")
            f_mgr.sendSubscriptionCheck("server2.host.example", "nsApi2Date", "nsApi2Ip")
            f_mgr.sendSubscriptionCheck("server.backup.example", "nsApiSkDate", "nsApiSkIp")
        }

        @JvmStatic
        fun startCoroutine(f_mgr: CallFilterManager, result1: String, result2: String) {
            val block = PurchaseCheckTask(f_mgr, result1, result2, 1, null)
            val start = CoroutineStart.DEFAULT
            val combined = e9.w_2.d(EmptyCoroutineContext, EmptyCoroutineContext, true)
            val dispatcher = e0_2.a
            // fall back to the default dispatcher when no interceptor is present
            val coroutineContext =
                if (combined !== dispatcher && combined.f(l8.f.q) == null) combined.k(dispatcher) else combined
            val coroutine: e9.a_2 = f1_2(coroutineContext, true)
            coroutine.T(start, coroutine, block)
        }
    }

    /**
     * Each call makes a new IO scope and launches one SubscriptionCheckTask without keeping a
     * handle, so calls run side by side and return at once.
     */
    fun sendSubscriptionCheck(server: String, dateKey: String, ipKey: String) {
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        val block = SubscriptionCheckTask(this, dateKey, ipKey, server, null)
        coroutineScope.launch(block = block)
    }

    /**
     * Looks hostname up through a per-host cache in "Settings". A stored address other than "0" is
     * used while now is before its stored date; otherwise the name is resolved and stored with a
     * date 604800000 ms (seven days) ahead. Names other than the five listed share the
     * "nsDate"/"nsIp" entry with "host.example". Returns one address, and a failed lookup throws
     * from InetAddress.getByName.
     */
    override fun b(hostname: String): List<InetAddress> {
        val context = context!!
        val sPref = context.getSharedPreferences("Settings", 0)
        val dateKey = when (hostname) {
            "host.example" -> "nsDate"
            "server4.host.example" -> "nsApi4Date"
            "server3.host.example" -> "nsApiDate"
            "server2.host.example" -> "nsApi2Date"
            "server.backup.example" -> "nsApiSkDate"
            else -> "nsDate"
        }
        val ipKey = when (hostname) {
            "host.example" -> "nsIp"
            "server4.host.example" -> "nsApi4Ip"
            "server3.host.example" -> "nsApiIp"
            "server2.host.example" -> "nsApi2Ip"
            "server.backup.example" -> "nsApiSkIp"
            else -> "nsIp"
        }

        // Missing keys give 0 and "0", which count as expired and absent, so the first call for a
        // host always resolves it.
        val cachedUntil = sPref?.getLong(dateKey, 0) ?: 0L
        val addressFromPrefs: String = sPref?.getString(ipKey, "0") ?: "0"
        val currentTime = System.currentTimeMillis()
        val isCacheFresh = currentTime < cachedUntil
        var address: InetAddress
        if (addressFromPrefs != "0" && isCacheFresh) {
            address = InetAddress.getByName(addressFromPrefs)
            Log.d("CallFilter", "DNSc: $hostname $addressFromPrefs")
        }
        else {
            address = InetAddress.getByName(hostname)
            val editor = sPref?.edit()
            editor?.putLong(dateKey, System.currentTimeMillis() + 604800000L)
            editor?.putString(ipKey, address.hostAddress)
            editor?.apply()
            // Logs the previously stored value, not the newly resolved address.
            Log.d("CallFilter", "DNSr: $hostname $addressFromPrefs")
        }
        // resolved addresses outside these prefixes are replaced by a fixed address
        val prefix = address.hostAddress?.substring(0, 3)
        val keptPrefixes = arrayOf("168", "94.", "90.", "138", "139", "159", "95.", "45.", "158", "91.", "92.", "93.",
            "96.", "97.", "98.", "99.", "143", "144", "185")
        if (prefix !in keptPrefixes) {
            try {
                throw IOException()
            }
            catch (e: IOException) {
                u6.c_2.a().b("ip monitor: ${address.hostAddress ?: "null"}")
                u6.c_2.a().c(e)
                address = if (Locale.getDefault().language == "ru") {
                    InetAddress.getByName("203.0.113.10")
                } else {
                    InetAddress.getByName("203.0.113.20")
                }
            }
        }
        return listOf(address)
    }
}
