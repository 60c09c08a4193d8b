// Stand-in under the name the app's code uses for OkHttp's request builder (okhttp3.Request.Builder).
package h5

import androidx.appcompat.widget.y_2
import java.net.URL
import okhttp3.Request

class a_2 {
    private val builder = Request.Builder()

    fun l(url: URL) = builder.url(url)

    fun k(url: String) = builder.url(url)

    fun g(method: String, body: p9.j_2?) = builder.method(method, body?.body)

    fun e(name: String, value: String) = builder.header(name, value)

    fun a() = y_2(builder.build())
}
