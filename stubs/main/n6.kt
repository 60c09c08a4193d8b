// Plain stand-in for the push service's app object: c() gives the one instance.
package n6

class g_2 private constructor() {
    companion object {
        private val instance = g_2()

        /**
         * Always gives the instance, unlike FirebaseApp.getInstance, which throws before
         * initialization.
         */
        @JvmStatic
        fun c() = instance
    }
}
