// Plain stand-ins under the names the app's code uses: c_2 is the loader's load task (it tells the
// callback that the loader ran, then lets the worker end); d1_2 the listener of the push-token request.
package androidx.fragment.app

import android.util.Log
import java.util.concurrent.ThreadPoolExecutor

class c_2(
    private val loader: Any,
    private val result: f4.a_2,
    private val executor: ThreadPoolExecutor,
    kind: Int
) : Runnable {
    override fun run() {
        try {
            result.a(loader)
        } finally {
            executor.shutdown()
        }
    }
}

class d1_2(kind: Int) {
    fun a(token: String?) {
        Log.d("CallFilter", "push token: $token")
    }
}
