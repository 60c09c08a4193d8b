// Plain stand-in for the dependency-injection library that createAppComponent builds its component
// from (with c3, b3, f3, j3, f7 and h4_2): each part only holds what it is built from.
package callfilter.core

/** A provider built from other parts. */
open class w_2(vararg @JvmField val parts: Any?)

/** The component: its providers q..v. */
class l_2 {
    @JvmField var q: Any? = null
    @JvmField var r: Any? = null
    @JvmField var s: Any? = null
    @JvmField var t: Any? = null
    @JvmField var u: Any? = null
    @JvmField var v: Any? = null
}

object o {
    @JvmField val a = w_2()
}
