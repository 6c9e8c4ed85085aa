// Stand-in for Google Sign-In, a service that is not rebuilt here: the sign-in intent opens no
// real screen, and the account comes from the extras of its result intent, "id" and "idToken".
// A result without an "id" fails with ApiException, as a cancelled sign-in does.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleSignInAccount(val id: String?, val idToken: String?)

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        /**
         * Ignores the server client id; the SDK's builder records it so the account carries an ID
         * token.
         */
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInClient {
    val signInIntent = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}

object GoogleSignIn {
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val id = data?.getStringExtra("id") ?: return Task(null, ApiException("12501: sign-in cancelled"))
        return Task(GoogleSignInAccount(id, data.getStringExtra("idToken")), null)
    }
}
