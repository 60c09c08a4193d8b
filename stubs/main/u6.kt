// Plain stand-in for the crash log: a() gives the one log, which keeps the messages (b) and the
// exceptions (c) that it is given.
package u6

class c_2 private constructor() {
    @JvmField val messages = ArrayList<String>()
    @JvmField val exceptions = ArrayList<Throwable>()

    fun b(message: String) {
        synchronized(this) { messages.add(message) }
    }

    fun c(e: Throwable) {
        synchronized(this) { exceptions.add(e) }
    }

    companion object {
        private val log = c_2()

        @JvmStatic
        fun a() = log
    }
}
