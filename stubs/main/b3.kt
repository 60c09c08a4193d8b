// Plain stand-in (see callfilter/core/component.kt): a factory built from a provider.
package b3

class e_2(provider: Any?, kind: Int) : callfilter.core.w_2(provider, kind)
