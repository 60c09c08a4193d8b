// Local stand-in for every https host the app names (*.host.example, server.backup.example), for the
// tests and the README's start. It is reached only through a setting: it sets the JVM's https proxy
// to itself on 127.0.0.1 and its trust store to a throw-away CA; close() puts the old values back.
// Its answers are computed from the request:
// - HEAD on the lists' path: 200; GET ?id=a,b: the lists it holds in stubs/server/lists (lines
//   "prefix flag"), 404 when one is unknown;
// - POST /secureReceiver3v1.php: 204 (no record: unpaid) unless a test has called pay() for that
//   token and order, then 202 with the expiry in seconds;
// - hosts that a test put in `down` answer 503.
package callfilter.standin

import java.io.File
import java.net.InetAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import loader.ListLoader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class StandIn : AutoCloseable {
    private val saved = PROPS.associateWith { System.getProperty(it) }
    private val server = MockWebServer()
    private val trustStore = Files.createTempFile("stand-in-ca", ".p12")
    private val paid = ConcurrentHashMap<String, Long>()
    val down: MutableSet<String> = ConcurrentHashMap.newKeySet()

    init {
        val ca = HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in CA").build()
        val leaf = HeldCertificate.Builder().addSubjectAlternativeName("*.host.example")
            .addSubjectAlternativeName("host.example").addSubjectAlternativeName("server.backup.example")
            .signedBy(ca).build()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(leaf).build().sslSocketFactory(), true)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.method == "CONNECT") MockResponse() else answer(request)

            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val keyStore = KeyStore.getInstance("PKCS12")
        keyStore.load(null, null)
        keyStore.setCertificateEntry("stand-in-ca", ca.certificate)
        Files.newOutputStream(trustStore).use { keyStore.store(it, "changeit".toCharArray()) }
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server.port.toString())
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString())
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    /** Records a purchase as paid until the given time (seconds); only a test's own call does this. */
    fun pay(token: String, order: String, expirySeconds: Long) {
        paid["$token/$order"] = expirySeconds
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val host = (request.getHeader("Host") ?: request.getHeader(":authority") ?: "").substringBefore(":")
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        return when {
            host in down -> MockResponse().setResponseCode(503)
            url.encodedPath == ListLoader.PATH && request.method == "HEAD" -> MockResponse()
            url.encodedPath == ListLoader.PATH -> {
                val files = (url.queryParameter("id") ?: "").split(",").map { File(LISTS, "$it.txt") }
                if (files.all { it.name != ".txt" && it.isFile }) {
                    MockResponse().setBody(files.joinToString("") { it.readText() })
                } else MockResponse().setResponseCode(404)
            }
            url.encodedPath == "/secureReceiver3v1.php" && request.method == "POST" -> {
                val form = request.body.readUtf8().split("&").associate {
                    val pair = it.split("=", limit = 2).map { part -> java.net.URLDecoder.decode(part, "UTF-8") }
                    pair[0] to pair.getOrElse(1) { "" }
                }
                val expiry = paid["${form["purchase_token"]}/${form["order_id"]}"]
                if (expiry == null) MockResponse().setResponseCode(204)
                else MockResponse().setResponseCode(202).setBody(expiry.toString())
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    override fun close() {
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        server.shutdown()
        Files.deleteIfExists(trustStore)
    }

    companion object {
        private val PROPS = listOf("https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
        private val LISTS = File("stubs/server/lists")
    }
}
