// Plain stand-in (see callfilter/core/component.kt): the event (a) and uptime (b) clocks.
package j3

object a_2 {
    @JvmField val a = callfilter.core.w_2()
    @JvmField val b = callfilter.core.w_2()
}
