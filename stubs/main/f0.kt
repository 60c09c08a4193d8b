// Stand-in under the name the app's code uses for the notification builder: it hands on to the
// platform's Notification.Builder. s.icon is the small icon, o the colour, e the title, f the text,
// g the content intent; a adds an action, d sets a flag (16: auto-cancel), e(bitmap) the large icon.
package f0

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Icon

class y_2(private val context: Context, private val channelId: String) {
    @JvmField val s = Notification()
    @JvmField var o = 0
    @JvmField var e: CharSequence? = null
    @JvmField var f: CharSequence? = null
    @JvmField var g: PendingIntent? = null
    private var flags = 0
    private var largeIcon: Bitmap? = null
    private val actions = ArrayList<Notification.Action>()

    fun a(icon: Int, title: CharSequence, intent: PendingIntent?) {
        actions.add(Notification.Action.Builder(Icon.createWithResource(context, icon), title, intent).build())
    }

    fun d(flag: Int, on: Boolean) {
        flags = if (on) flags or flag else flags and flag.inv()
    }

    fun e(bitmap: Bitmap?) {
        largeIcon = bitmap
    }

    fun b(): Notification {
        // Only the auto-cancel bit of the flags set through d reaches the notification, whereas
        // NotificationCompat.Builder carries every flag set with setFlag.
        val builder = Notification.Builder(context, channelId)
            .setSmallIcon(s.icon).setColor(o).setContentTitle(e).setContentText(f)
            .setContentIntent(g).setAutoCancel(flags and Notification.FLAG_AUTO_CANCEL != 0)
        largeIcon?.let { builder.setLargeIcon(it) }
        actions.forEach { builder.addAction(it) }
        return builder.build()
    }

    companion object {
        /** Text as the builder keeps it: at most 5120 characters. */
        @JvmStatic
        fun c(text: CharSequence?) = if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
    }
}
