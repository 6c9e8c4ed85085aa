// Stand-in for Firebase Crashlytics: no report is sent.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * The identifier is ignored, while Crashlytics attaches it to its reports.
     */
    fun setUserId(identifier: String) {}

    companion object {
        private val instance = FirebaseCrashlytics()

        fun getInstance() = instance
    }
}
