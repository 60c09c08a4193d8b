/*
 * Builds the app's two notification channels: x makes the high-importance one and y gives it a
 * description and red lights, z makes the default-importance one and A describes it. h throws
 * IllegalStateException below API 26, where NotificationChannel does not exist.
 */
package androidx.appcompat.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.os.Build

/** The app's notification channels: "Errors" (x, set up by y) and "Notifications" (z, set up by A). */
object x_2 {
    /** Channels exist from Android 8.0 on: the callers only come here on such a platform. */
    @JvmStatic
    fun h() = check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)

    @JvmStatic
    fun x() = NotificationChannel("Errors", "Errors", NotificationManager.IMPORTANCE_HIGH)

    @JvmStatic
    fun y(channel: NotificationChannel) {
        channel.description = "Subscription and protection errors"
        channel.enableLights(true)
        channel.lightColor = Color.RED
    }

    @JvmStatic
    fun z() = NotificationChannel("Notifications", "Notifications", NotificationManager.IMPORTANCE_DEFAULT)

    @JvmStatic
    fun A(channel: NotificationChannel) {
        channel.description = "Blocked calls"
    }
}
