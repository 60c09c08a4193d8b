/*
 * Guards the subscriber switches: turning code 0 or 1 on without a subscription sets the switch
 * back off and returns. That reset fires this listener again with isChecked false, which passes
 * the guard, so the off state is still stored.
 */
package listeners

import android.widget.CompoundButton
import callfilter.app.PblActivity
import callfilter.core.CallFilterManager

/** The switches of the lists screen: 0 auto-update and 1 online (subscribers only), 2 offline. */
class ToggleListener(private val activity: PblActivity, private val code: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (code != 2 && isChecked && !CallFilterManager(activity, 4).isSubscribed()) {
            button.isChecked = false
            return
        }
        when (code) {
            0 -> activity.setAutoUpdate(isChecked)
            1 -> activity.setOnline(isChecked)
            2 -> activity.getSharedPreferences("Settings", 0).edit().putBoolean("clOffline", isChecked).apply()
        }
    }
}
