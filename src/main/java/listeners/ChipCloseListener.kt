/*
 * Turns a click code into a PblActivity call. Close codes become list slots: 0 gives 1, 10 to 12
 * give 2 to 4 by subtracting 8, and 1 to 6 give 5 to 10 by adding 4, so code 3 removes slot 7.
 */
package listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import callfilter.app.PblActivity

/**
 * Clicks on the lists screen. Codes 0, 10, 11, 12 and 1..6 are the close icons of chip1, chip2..chip4
 * and chip5..chip10; 7 opens the lists' site, 8 downloads the saved lists again, 9 drops them all.
 */
class ChipCloseListener(private val activity: PblActivity, private val code: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (code) {
            0 -> activity.removeList(1)
            in 10..12 -> activity.removeList(code - 8)
            in 1..6 -> activity.removeList(code + 4)
            7 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(LISTS_SITE)))
            8 -> activity.syncList()
            9 -> {
                activity.deleteListFiles(activity.listNames[1].toString())
                activity.deleteListFiles(activity.key)
                val editor = activity.getSharedPreferences("Settings", 0).edit()
                editor.remove("clName")
                // Slots are stored as clName, then clName2 to clName10, the same keys
                // ListLoader.update reads back.
                for (i in 2..10) editor.remove("clName$i")
                editor.apply()
                activity.refreshChips()
                // syncList runs after the names are removed, so it sees no saved lists.
                activity.syncList()
            }
        }
    }

    companion object {
        /** The page that offers the lists; its links (LISTS_SITE + "set?id=name") open PblActivity. */
        const val LISTS_SITE = "https://host.example/pbl/"
    }
}
