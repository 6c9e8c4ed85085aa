// Stand-in for Firebase App: there is no Firebase project to set up.
package com.google.firebase

import android.content.Context

object FirebaseApp {
    /**
     * Does nothing and returns no FirebaseApp, unlike Firebase, which returns one.
     */
    fun initializeApp(context: Context) {}
}
