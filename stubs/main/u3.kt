// Stand-in under the name the app's code uses for a not-null check.
package u3

object v_2 {
    @JvmStatic
    fun <T> i(value: T?): T = requireNotNull(value)
}
