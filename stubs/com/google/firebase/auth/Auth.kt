// Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: no server is reached.
// A credential that carries an ID token signs in, as a uid that the token always gives the same;
// one without fails. The signed-in user lasts as long as the process.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseUser(val uid: String)

class AuthCredential(val idToken: String?)

class AuthResult

object GoogleAuthProvider {
    /**
     * The access token is dropped here, while Firebase keeps both tokens in the credential.
     */
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val token = credential.idToken ?: return Task(null, Exception("The credential has no ID token."))
        currentUser = FirebaseUser(UUID.nameUUIDFromBytes(token.toByteArray()).toString())
        return Task(AuthResult(), null)
    }

    companion object {
        internal var instance: FirebaseAuth? = null

        fun getInstance() = instance ?: FirebaseAuth().also { instance = it }
    }
}
