/*
 * Fetches public number lists and saves them as files for lookups. run picks the file name, gets a
 * host from findWorkingApi and downloads PATH with the names as id through OkHttp, using the
 * manager for DNS. It writes both files only on a 200 answer, then stores status 1 or 2 when there
 * is a screen. update gathers the saved names and starts run on Dispatchers.IO without a screen.
 */
package loader

import android.content.Context
import callfilter.app.PblActivity
import callfilter.core.CallFilterManager
import databinding.PblBinding
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.LoadListCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the named public lists (one name, or several joined by ",") from the first server that
 * answers and writes them for checkPhoneNumber: "<file>.txt" with one number prefix a line and
 * "<file>_index.txt" with the flag character of each line, in the same order. The file is the list's
 * name for one list and the "key" for several. With a screen, the status is saved and shown.
 */
class ListLoader(
    private val context: Context,
    private val names: String,
    private val activity: PblActivity?,
    binding: PblBinding?
) {

    fun run() {
        val manager = CallFilterManager(context, 9)
        // Several names share files named by the Security key: with key k1, the names spam,scam
        // are written to k1.txt and k1_index.txt.
        val fileName = if (names.contains(",")) {
            context.getSharedPreferences("Security", 0).getString("key", "") ?: ""
        } else names
        val loaded = try {
            val request = Request.Builder()
                .url("https://" + manager.findWorkingApi(PATH) + PATH + "?id=" + URLEncoder.encode(names, "UTF-8"))
                .build()
            OkHttpClient.Builder().dns(manager).build().newCall(request).execute().use { response ->
                val body = response.body?.string()
                if (response.code == 200 && body != null) {
                    // A line is kept only when it splits on single spaces into exactly two parts,
                    // prefix then flag, as in 7495 1. Flags are joined with no separator, so a
                    // flag longer than one character shifts every later position.
                    val entries = body.lines().map { it.trim().split(" ") }.filter { it.size == 2 }
                    File(context.filesDir, "$fileName.txt").writeText(entries.joinToString("\n") { it[0] })
                    File(context.filesDir, "${fileName}_index.txt").writeText(entries.joinToString("") { it[1] })
                    true
                } else false
            }
        } catch (e: IOException) {
            false
        }
        if (activity != null) {
            activity.saveStatus(names, if (loaded) 1 else 2)
            activity.runOnUiThread { activity.updateStatus() }
        }
    }

    companion object {
        /** The lists' path on the servers: HEAD answers 200 where it is served, GET ?id=names the lists. */
        const val PATH = "/pbl/get.php"

        /** The update that job 89 and the hourly alarm run: the saved lists again when "clAuto" is on. */
        @JvmStatic
        fun update(context: Context) {
            val prefs = context.getSharedPreferences("Settings", 0)
            if (!prefs.getBoolean("clAuto", false)) return
            // mapNotNull skips empty slots, so a gap among clName2 to clName10 does not hide the
            // names after it.
            val names = (1..10).mapNotNull { prefs.getString(if (it == 1) "clName" else "clName$it", null) }
            if (names.isNotEmpty()) {
                CoroutineScope(Dispatchers.IO).launch(block = LoadListCoroutine(ListLoader(context, names.joinToString(","), null, null), null))
            }
        }
    }
}
