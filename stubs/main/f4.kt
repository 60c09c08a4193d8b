// Stand-in under the name the app's code uses for the library loader's callback, which a(loader)
// tells that a load ran; p tells whether this app is an instant app (PackageManager.isInstantApp).
package f4

import android.content.Context

open class a_2 {
    open fun a(loader: Any) {}

    companion object {
        @JvmStatic
        fun p(context: Context?) = context != null && context.packageManager.isInstantApp
    }
}
