// Plain stand-in (see callfilter/core/component.kt): the schema or config (e_2) and the scheduler (f).
package f3

class e_2(vararg parts: Any?) : callfilter.core.w_2(*parts)

class f(vararg parts: Any?) : callfilter.core.w_2(*parts)
