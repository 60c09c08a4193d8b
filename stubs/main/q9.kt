// Stand-in under the name the app's code uses for OkHttp's duration check: a timeout in milliseconds.
package q9

import java.util.concurrent.TimeUnit

object b_2 {
    @JvmStatic
    fun b(duration: Long, unit: TimeUnit): Int {
        val millis = unit.toMillis(duration)
        // A nonzero duration under 1 ms passes here as 0, while OkHttp rejects it as too small.
        require(millis in 0..Int.MAX_VALUE) { "timeout out of range" }
        return millis.toInt()
    }
}
