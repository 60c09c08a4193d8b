// Stand-in under the names the app's code uses for an OkHttp call: c executes it; the response
// gives the status as t and the body as w, whose text is h(). It hands on to okhttp3.Call.
package t9

import androidx.appcompat.widget.y_2

class g_2(private val client: p9.r_2, private val request: y_2) {
    /**
     * Reads the body and closes the response here, while OkHttp's execute leaves it open.
     */
    fun c(): Response = client.client.newCall(request.request).execute().use { response ->
        Response(response.code, response.body?.let { Body(it.string()) })
    }

    class Response(@JvmField val t: Int, @JvmField val w: Body?)

    class Body(private val text: String) {
        fun h() = text
    }
}
