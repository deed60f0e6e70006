// Stand-in for Firebase instance id (no registry here serves Firebase): the device token is a random
// id made on the device at first use and kept in the stand-in's own preferences.
package com.google.firebase.iid

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class InstanceIdResult internal constructor(val token: String)

class FirebaseInstanceId private constructor(private val app: FirebaseApp) {
    val token: String?
        get() {
            val prefs = app.applicationContext.getSharedPreferences("firebase_stand_in", Context.MODE_PRIVATE)
            return prefs.getString("token", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
        }

    val instanceId: Task<InstanceIdResult> get() = Tasks.forResult(InstanceIdResult(token!!))

    companion object {
        @JvmStatic fun getInstance() = FirebaseInstanceId(FirebaseApp.getInstance())
    }
}

/** The app's token service; nothing here refreshes the token, so onTokenRefresh runs only when called. */
abstract class FirebaseInstanceIdService : Service() {
    open fun onTokenRefresh() {}
    override fun onBind(intent: Intent?): IBinder? = null
}
