// Plain stand-in for the push service: no push service is reached here, so the token request
// (h.l) tells its listener that there is no token.
package com.google.firebase.messaging

import androidx.fragment.app.d1_2

class FirebaseMessaging private constructor() {
    @JvmField val h = TokenRequest()

    class TokenRequest {
        fun l(listener: d1_2) = listener.a(null)
    }

    companion object {
        /**
         * Builds a new instance on each call and ignores the app, unlike Firebase, which keeps one
         * per app.
         */
        @JvmStatic
        fun getInstance(app: n6.g_2) = FirebaseMessaging()
    }
}
