// Plain stand-in (see callfilter/core/component.kt): a_2.a keeps one provider, b_2 the context.
package c3

import callfilter.core.w_2

object a_2 {
    @JvmStatic
    fun a(provider: Any?) = w_2(provider)
}

class b_2(context: Any?) : w_2(context)
