/*
 * Robolectric tests of the lists screen against StandIn: the first start, adding lists from links,
 * removing chips, the load and delete buttons, the site link, the subscriber switches and the
 * background update. Downloads run on other threads, so a test that starts one wraps the action in
 * loading before it reads files and preferences.
 */
package callfilter.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import callfilter.standin.StandIn
import java.io.File
import l6.m_2
import listeners.ChipCloseListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListsScreenTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("Settings", 0)
    /**
     * JUnit builds a new instance for each test, so each test gets its own StandIn, closed in
     * close.
     */
    private val standIn = StandIn()

    @After
    fun close() = standIn.close()

    private fun file(name: String) = File(context.filesDir, name)

    private fun open(link: String? = null): PblActivity {
        val intent = Intent(context, PblActivity::class.java)
        if (link != null) intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(link)
        return Robolectric.buildActivity(PblActivity::class.java, intent).setup().get()
    }

    /** Runs [action] and waits for the download it starts to save its status. */
    private fun <T> loading(action: () -> T): T {
        // commit writes at once, so the loop below cannot read a status left by an earlier
        // download.
        prefs.edit().putInt("clStatus", 0).commit()
        val result = action()
        val end = System.currentTimeMillis() + 20_000
        // The loop gives up after 20 seconds without failing; a download that never ends shows up
        // as a failed assert later.
        while (prefs.getInt("clStatus", 0) == 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        // The pause lets the loader post updateStatus, and idle then runs it on the main looper so
        // the views show the new status.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    private fun saveLists(vararg names: String) {
        val editor = prefs.edit()
        // Index 0 goes to clName and index i to clName(i+1), so three names fill clName, clName2
        // and clName3.
        names.forEachIndexed { i, name -> editor.putString(if (i == 0) "clName" else "clName${i + 1}", name) }
        editor.commit()
    }

    @Test
    fun startOpensTheListsScreenOfAFreshInstall() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PblActivity::class.java.name, next.component!!.className)
        assertTrue(main.isFinishing)
        val screen = Robolectric.buildActivity(PblActivity::class.java, next).setup().get()
        assertEquals("No active lists", screen.binding.textView31.text.toString())
        assertEquals("Disabled", screen.binding.textStatus.text.toString())
        assertEquals(View.GONE, screen.binding.chip1.visibility)
        screen.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun linkAddsAListOnceAndDownloadsIt() {
        // The link's id Spam is saved as spam: the chip and the file name use lower case, and the
        // later SPAM link counts as the same list.
        var screen = loading { open("https://host.example/pbl/set?id=Spam") }
        assertEquals("spam", screen.binding.chip1.text.toString())
        assertEquals("Active lists", screen.binding.textView31.text.toString())
        assertEquals("Loaded and enabled", screen.binding.textStatus.text.toString())
        // A single list is stored under its own name: three prefixes, one per line, and their
        // flags 1, 6 and 3 run together.
        assertEquals("7495\n7800\n8800", file("spam.txt").readText())
        assertEquals("163", file("spam_index.txt").readText())

        // A duplicate starts no download, so loading is not needed, and the second slot stays
        // empty.
        open("https://host.example/pbl/set?id=SPAM")
        assertEquals("List already added", ShadowToast.getTextOfLatestToast())
        assertNull(prefs.getString("clName2", null))

        // With a key saved, two lists are written together under it: spam's three prefixes plus
        // scam's 7812, with flags 1632.
        context.getSharedPreferences("Security", 0).edit().putString("key", "k1").commit()
        screen = loading { open("https://host.example/pbl/set?id=scam") }
        assertEquals("scam", prefs.getString("clName2", null))
        assertEquals("7495\n7800\n8800\n7812", file("k1.txt").readText())
        assertEquals("1632", file("k1_index.txt").readText())

        // A list the server cannot supply saves status 2, shown as Error.
        screen = loading { open("https://host.example/pbl/set?id=unknown") }
        assertEquals("Error", screen.binding.textStatus.text.toString())
    }

    @Test
    fun removingAChipShiftsTheRestAndTheLastResets() {
        // Closing the middle chip drops gone and moves scam up to the second slot, leaving the
        // third empty; the removal starts a download, hence loading.
        saveLists("spam", "gone", "scam")
        val screen = open()
        loading { screen.binding.chip2.performCloseIconClick() }
        assertEquals(listOf("spam", "scam", null), listOf(prefs.getString("clName", null),
            prefs.getString("clName2", null), prefs.getString("clName3", null)))
        assertEquals(View.GONE, screen.binding.chip3.visibility)

        // With one list left, its file is named scam and the spam file is deleted.
        loading { screen.binding.chip1.performCloseIconClick() }
        assertEquals("scam", screen.binding.chip1.text.toString())
        assertFalse(file("spam.txt").exists())
        assertTrue(file("scam.txt").exists())

        // Removing the last list while subscribed and online deletes its file, switches online off
        // and shows the empty-name status, with no download to wait for.
        prefs.edit().putBoolean("isSubscribed", true).commit()
        screen.binding.switchOnline.isChecked = true
        screen.binding.chip1.performCloseIconClick()
        assertFalse(file("scam.txt").exists())
        assertEquals("Disabled (empty list name)", screen.binding.textStatus.text.toString())
        assertFalse(prefs.getBoolean("clOnline", true) || screen.binding.switchOnline.isChecked)
        assertEquals("No active lists", screen.binding.textView31.text.toString())
    }

    @Test
    fun loadButtonDownloadsAgainAndDeleteDropsAll() {
        saveLists("spam")
        val screen = open()
        loading { screen.binding.loadList.performClick() }
        assertEquals(1, prefs.getInt("clStatus", 0))
        assertTrue(file("spam_index.txt").exists())

        // Delete needs no wait: the files, the saved name and the status are all cleared before
        // performClick returns.
        screen.binding.delete_list.performClick()
        assertFalse(file("spam.txt").exists() || file("spam_index.txt").exists())
        assertNull(prefs.getString("clName", null))
        assertEquals(0, prefs.getInt("clStatus", -1))
        assertEquals(View.GONE, screen.binding.chip1.visibility)
    }

    @Test
    fun findListsOpensTheListsSite() {
        val screen = open()
        screen.binding.textView50.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(ChipCloseListener.LISTS_SITE, intent.dataString)
    }

    @Test
    fun subscriberSwitchesNeedASubscription() {
        // Without a subscription, opening the screen turns the saved auto-update off, the online
        // switch snaps back off, and only offline is stored.
        prefs.edit().putBoolean("clAuto", true).putBoolean("clOnline", true).commit()
        var screen = open()
        assertFalse(screen.binding.switchAutoUpdate.isChecked || prefs.getBoolean("clAuto", true))
        screen.binding.switchOnline.isChecked = true
        assertFalse(screen.binding.switchOnline.isChecked || prefs.getBoolean("clOnline", true))
        screen.binding.switchOffline.isChecked = true
        assertTrue(prefs.getBoolean("clOffline", false))

        // With a subscription, auto-update opens on, offline keeps the true stored above, and
        // online can be switched on.
        prefs.edit().putBoolean("isSubscribed", true).putBoolean("clAuto", true).commit()
        screen = open()
        assertTrue(screen.binding.switchAutoUpdate.isChecked && screen.binding.switchOffline.isChecked)
        screen.binding.switchOnline.isChecked = true
        assertTrue(prefs.getBoolean("clOnline", false))
    }

    @Test
    fun updateDownloadsTheSavedListsOnlyWhenAutoUpdateIsOn() {
        saveLists("spam")
        // clAuto is off, so nothing should be fetched; the half-second sleep gives any download
        // that did start time to write its file.
        callfilter.app.receivers.UpdateReceiver().onReceive(context, null)
        Thread.sleep(500)
        assertFalse(file("spam.txt").exists())

        prefs.edit().putBoolean("clAuto", true).commit()
        Robolectric.setupService(m_2::class.java).onStartJob(null)
        val end = System.currentTimeMillis() + 20_000
        // spam_index.txt is written after spam.txt, so waiting for it means both files exist; the
        // extra pause lets writeText finish.
        while (!file("spam_index.txt").exists() && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(200)
        assertEquals("7495\n7800\n8800", file("spam.txt").readText())
    }
}
