// Stand-in for Firebase's FirebaseApp (no registry here serves Firebase): the app's context, which the
// push stand-in keeps its device token under. The real SDK finds it at start; so does this one.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        @JvmStatic fun initializeApp(context: Context): FirebaseApp? = FirebaseApp(context.applicationContext)

        /** The running application (the host sets it at start). */
        @JvmStatic fun getInstance() = FirebaseApp(
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context)
    }
}
