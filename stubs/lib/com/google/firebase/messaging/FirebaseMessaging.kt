// Stand-in for Firebase Cloud Messaging (no registry here serves Firebase): a plain push service stand-in.
// The token is the device-made instance id; a push reaches the app when a run or test hands a
// RemoteMessage(data) to the app's own FirebaseMessagingService (onMessageReceived).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId

class RemoteMessage(val data: Map<String, String>)

class FirebaseMessaging private constructor() {
    val token: Task<String> get() = Tasks.forResult(FirebaseInstanceId.getInstance().token!!)

    companion object {
        @JvmStatic fun getInstance() = FirebaseMessaging()
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
    open fun onNewToken(token: String) {}
    override fun onBind(intent: Intent?): IBinder? = null
}
