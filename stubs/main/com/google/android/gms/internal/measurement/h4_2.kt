// Plain stand-in (see callfilter/core/component.kt): a provider built from two others.
package com.google.android.gms.internal.measurement

class h4_2(first: Any?, second: Any?, kind: Int, flag: Boolean) : callfilter.core.w_2(first, second, kind, flag)
