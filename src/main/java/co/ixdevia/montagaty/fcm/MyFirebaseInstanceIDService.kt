package co.ixdevia.montagaty.fcm

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {

    //this method will store  the token in shared preferences
    private fun storeRegIdInPref(token: String?) {
        val ed = applicationContext.getSharedPreferences(Config.SHARED_PREF, Context.MODE_PRIVATE).edit()
        ed.putString("regId", token)
        ed.apply()
    }

    override fun onTokenRefresh() {
        super.onTokenRefresh()

        //getting registration token; none yet: nothing to store, send or tell
        val refreshedToken = FirebaseInstanceId.getInstance().token ?: return

        //storing token and displaying it on logcat
        storeRegIdInPref(refreshedToken)
        Log.e(TAG, "sendRegistrationToServer: ${refreshedToken}")
        sendRegistrationToServer(refreshedToken)

        // Notify that registration has completed
        val registrationComplete = Intent(Config.REGISTRATION_COMPLETE)
        registrationComplete.putExtra("token", refreshedToken)
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete)
    }

    private fun sendRegistrationToServer(refreshedToken: String) {
        Log.e(TAG, "sendRegistrationToServer: $refreshedToken")
    }

    companion object {

        private val TAG = "FCM Service"

        fun getToken(context: Context): String? {

            FirebaseApp.initializeApp(context)
            var token = ""

            val instanceId = FirebaseInstanceId.getInstance()
            // The listener runs asynchronously, so the return below happens first; it gives the
            // token the instance holds now.
            instanceId.instanceId.addOnSuccessListener {
                val newToken = it.token

                token = newToken
                Log.e("newToken", newToken)
            }

            val pref = context.getSharedPreferences(Config.SHARED_PREF, Context.MODE_PRIVATE)

            // Falls back to the instance's current token (else the empty local one) whenever no
            // "regId" has been stored yet.
            return if (pref!!.getString("regId", "") == "") {
                instanceId.token ?: token
            } else {
                pref.getString("regId", "")
            }
        }

    }
}
