// Stand-in under the name the app's code uses for a platform-version check: b tells whether the
// platform has PackageManager.isInstantApp (Android 8.0 on).
package d4

import android.os.Build

object b_2 {
    @JvmStatic
    fun b() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
