// Plain stand-in for the analytics service: h1_2.b gives the one service, whose y is its logger
// service (i0_2); i checks that it is set; the logger D writes to the platform log under "FA".
package t4

import android.content.Context
import android.util.Log

class h1_2 private constructor() {
    @JvmField val y = i0_2()

    companion object {
        private val instance = h1_2()

        @JvmStatic
        fun b(context: Context?, options: Any?, id: Long?) = instance

        @JvmStatic
        fun i(component: Any?) {
            requireNotNull(component) { "Component not created" }
        }
    }
}

class i0_2 {
    @JvmField val D = Logger()

    class Logger {
        fun c(message: String) {
            Log.v("FA", message)
        }
    }
}
