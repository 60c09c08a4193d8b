/*
 * Passes each broadcast to ListLoader.update, which returns at once unless clAuto is on; the
 * intent may be null.
 */
package callfilter.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import loader.ListLoader

/** The hourly alarm of scheduleUpdates: runs the same list update as job 89. */
class UpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) = ListLoader.update(context)
}
