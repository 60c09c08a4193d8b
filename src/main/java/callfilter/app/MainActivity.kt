/*
 * Launch path: builds a CallFilterManager, passes it to initialize, schedules the updates, opens
 * PblActivity and finishes, so MainActivity never stays on the back stack.
 */
package callfilter.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import callfilter.core.CallFilterManager

/** The launcher: starts the manager's background work and opens the lists screen. */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = CallFilterManager(this, 4)
        CallFilterManager.initialize(manager)
        manager.scheduleUpdates()
        startActivity(Intent(this, PblActivity::class.java))
        finish()
    }
}
