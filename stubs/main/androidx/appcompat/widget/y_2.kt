// Stand-in under the name the app's code uses for an OkHttp request (okhttp3.Request).
package androidx.appcompat.widget

import okhttp3.Request

class y_2(@JvmField val request: Request)
