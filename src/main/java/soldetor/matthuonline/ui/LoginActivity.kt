/*
 * Signs the user in with Google through Firebase Authentication, then loads or creates the user's
 * Realtime Database record and opens MainActivity. onCreate sets up services, the Google client
 * and FirebaseAuth. onStart passes any user already signed in to handleUser, and the button starts
 * the Google flow, whose result returns in onActivityResult under request code 9001. A successful
 * credential exchange also ends in handleUser, which stores currentUser, registers a one-time read
 * of the user node and moves on. valueListener then saves the stored or a fresh UserData and syncs
 * DataManager.
 */
package soldetor.matthuonline.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import base.BaseActivity
import databinding.ActivityLoginBinding
import soldetor.matthuonline.R
import manager.AdHelper
import manager.DataManager
import model.UserData

class LoginActivity : BaseActivity() {
    private lateinit var auth: FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var binding: ActivityLoginBinding
    /**
     * Set by handleUser before the listener is registered, and read by valueListener when the
     * snapshot arrives.
     */
    private var currentUser: FirebaseUser? = null
    private lateinit var dataManager: DataManager

    /**
     * Registered as a single-value listener, so it fires once per handleUser call with the whole
     * user node.
     */
    private val valueListener = object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            Log.w("LoginActivity", "Failed to read value.", error.toException())
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // The check searches the downloaded user node for a child keyed by the uid.
            if (dataSnapshot.hasChild(currentUser?.uid.toString())) {
                val value = dataSnapshot.child(currentUser!!.uid).getValue(UserData::class.java)
                Log.e("LoginActivity", value.toString())
                // Only a stored record sets the logged-in flag; the new-user branch saves a
                // UserData holding just the uid and leaves the flag unchanged.
                if (value != null) {
                    dataManager.setLoggedIn(true)
                    dataManager.saveUser(value)
                }
            } else {
                val user = UserData()
                user.uid = currentUser!!.uid
                dataManager.saveUser(user)
                // Crashlytics is given the uid only in this new-user branch.
                FirebaseCrashlytics.getInstance().setUserId(user.uid)
            }
            // sync runs in both branches, after the user has been saved.
            dataManager.sync()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installSplashScreen()
        initServices()
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        FirebaseApp.initializeApp(this)
        FirebaseDatabase.getInstance()
        
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        auth = FirebaseAuth.getInstance()

        binding.btnSignIn.setOnClickListener {
            startGoogleSignIn()
        }
    }

    private fun initServices() {
        FirebaseApp.initializeApp(this)
        AdHelper.initialize(this)
        // Must be assigned here, before onStart calls handleUser, which reads dataManager.ref.
        dataManager = DataManager.get(this)
    }

    public override fun onStart() {
        super.onStart()
        // A returning Firebase user goes straight on to MainActivity; with null this only hides
        // progress and the sign-in button stays.
        handleUser(auth.currentUser)
    }

    private fun startGoogleSignIn() {
        val signInIntent = googleSignInClient.signInIntent
        // onActivityResult matches on this same request code, 9001.
        startActivityForResult(signInIntent, 9001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9001) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the Google sign-in failed or was cancelled,
                // and then handleUser(null) only hides progress.
                val account = task.getResult(ApiException::class.java)
                if (account != null) {
                    firebaseAuthWithGoogle(account)
                }
            } catch (e: ApiException) {
                Log.w("LoginActivity", "Google sign in failed", e)
                handleUser(null)
            }
        }
    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d("LoginActivity", "firebaseAuthWithGoogle:" + acct.id!!)
        showProgress()
        // The Google ID token, requested with default_web_client_id in onCreate, becomes the
        // Firebase credential.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                val user: FirebaseUser?
                if (task.isSuccessful) {
                    Log.d("LoginActivity", "signInWithCredential:success")
                    user = auth.currentUser
                } else {
                    Log.w("LoginActivity", "signInWithCredential:failure", task.exception)
                    Toast.makeText(this@LoginActivity, "Authentication failed.", Toast.LENGTH_SHORT).show()
                    user = null
                }
                // On failure user is null, so handleUser only hides progress and the screen stays
                // open.
                handleUser(user)
                hideProgress()
            }
    }

    private fun handleUser(user: FirebaseUser?) {
        currentUser = user
        hideProgress()
        val query = dataManager.ref.child("user")
        if (currentUser != null) {
            Log.e("LoginActivity", query.child(user!!.uid).child("uid").toString())
            // The read completes asynchronously, so MainActivity starts and this screen finishes
            // before valueListener saves the user.
            query.addListenerForSingleValueEvent(valueListener)
            val i = Intent(this, MainActivity::class.java)
            startActivity(i)
            finish()
        }
    }
}
