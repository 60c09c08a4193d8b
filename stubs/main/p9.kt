// Stand-in under the names the app's code uses for OkHttp's resolver, form body, client builder and
// client. It hands every call on to OkHttp (okhttp3).
package p9

import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

/** The resolver: b looks a host name up; OkHttp calls it as its Dns. */
interface i_2 : Dns {
    fun b(hostname: String): List<InetAddress>

    override fun lookup(hostname: String) = b(hostname)
}

/** A form body from its field names and values. */
class j_2(names: List<String>, values: List<String>) {
    @JvmField val body: RequestBody = FormBody.Builder().apply { names.indices.forEach { add(names[it], values[it]) } }.build()
}

/** The client builder: k the resolver; r call, s connect, t read, u write timeouts in ms (OkHttp's defaults). */
class q_2 {
    @JvmField var k: i_2? = null
    @JvmField var r = 0
    @JvmField var s = 10_000
    @JvmField var t = 10_000
    @JvmField var u = 10_000
}

/** The client built from a q_2. */
class r_2(builder: q_2) {
    @JvmField val client: OkHttpClient = OkHttpClient.Builder().apply {
        builder.k?.let { dns(it) }
        callTimeout(builder.r.toLong(), TimeUnit.MILLISECONDS)
        connectTimeout(builder.s.toLong(), TimeUnit.MILLISECONDS)
        readTimeout(builder.t.toLong(), TimeUnit.MILLISECONDS)
        writeTimeout(builder.u.toLong(), TimeUnit.MILLISECONDS)
    }.build()
}
