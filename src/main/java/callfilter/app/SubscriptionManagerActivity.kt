/*
 * Shows the saved subscription in one TextView built in code: the isSubscribed flag, false when
 * missing, and the raw subDate string, "0" when missing, both filled into the subscription_state
 * resource.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/** Opened from the expiry notifications: shows what the app keeps of the subscription. */
class SubscriptionManagerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("Settings", 0)
        val text = TextView(this)
        text.text = getString(R.string.subscription_state,
            prefs.getBoolean("isSubscribed", false), prefs.getString("subDate", "0"))
        setContentView(text)
    }
}
