// Plain stand-in (see callfilter/core/component.kt): the uploader and the parts it is given.
package f7

class d_2 {
    @JvmField var q: Any? = null
    @JvmField var r: Any? = null
    @JvmField var s: Any? = null
    @JvmField var t: Any? = null
    @JvmField var u: Any? = null
    @JvmField var v: Any? = null
    @JvmField var w_3: Any? = null
    @JvmField var x: Any? = null
    @JvmField var y: Any? = null
}
