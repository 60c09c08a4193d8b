/*
 * Manual end-to-end run: builds MainActivity and takes the intent it started, or one made from the
 * link property, then opens PblActivity with it. It waits for a link's download, prints the
 * status, the visible chips and the switches, and draws the window into a PNG.
 */
package callfilter.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import callfilter.standin.StandIn
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host, Robolectric, against the local server stand-in: MainActivity, then the
 * lists screen it opens (or, with -Dlink=https://host.example/pbl/set?id=NAME, the screen that link
 * opens). Prints what the screen shows and saves it as target/screen.png. Kept out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() = StandIn().use {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var intent = shadowOf(main).nextStartedActivity
        val link = System.getProperty("link")
        if (!link.isNullOrEmpty()) intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val screen = Robolectric.buildActivity(PblActivity::class.java, intent).setup().get()
        val prefs = screen.getSharedPreferences("Settings", 0)
        val end = System.currentTimeMillis() + 20_000
        // Only a link starts a download; its status leaves 0 when saveStatus runs, and the wait
        // gives up after 20 seconds.
        while (!link.isNullOrEmpty() && prefs.getInt("clStatus", 0) == 0 && System.currentTimeMillis() < end) Thread.sleep(50)
        // The pause lets the loader post updateStatus to the main looper before idle runs it.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        val b = screen.binding
        println("Status: ${b.textStatus.text} ${b.textStatus2.text}")
        // Chips that are hidden, or missing from chipAt, are left out, so only the active list
        // names print.
        println("${b.textView31.text}: " + (1..10).mapNotNull { screen.chipAt(it) }
            .filter { it.visibility == View.VISIBLE }.joinToString { it.text })
        println("Auto-update ${b.switchAutoUpdate.isChecked}, online ${b.switchOnline.isChecked}, offline ${b.switchOffline.isChecked}")
        val root = screen.window.decorView
        // Measuring and laying out at exactly 480 by 800 gives the views the same size as the
        // bitmap they draw into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
    }
}
