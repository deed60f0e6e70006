/*
 * Launch screen that fades in its root layout and, once the fade ends, routes the user by saved
 * session flags. An activated, logged-in client goes to the client main screen, an activated,
 * logged-in provider goes to the provider main screen, and anyone else goes to sign-in. Alongside
 * this it requests the Firebase Cloud Messaging registration token and stores it in private
 * preferences. initializeComponents must load the fade animation before setSplash starts it and
 * attaches its listener.
 */
package co.ixdevia.montagaty.UI.Splash

import android.content.Intent
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.SignIn.SignInActivity
import co.ixdevia.montagaty.base.ParentActivity

import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.messaging.FirebaseMessaging

class SplashActivity : ParentActivity() {
    lateinit var fade: Animation
    lateinit var client : Button
    lateinit var provider : Button

    override fun getLayoutResource(): Int {
        return R.layout.activtiy_splash
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {




        // The token request is asynchronous, so its listener may run after this screen has already
        // navigated away.
        getFirebaseToken()



        // Must be assigned before setSplash, which both starts this animation and listens on it.
        fade =
            AnimationUtils.loadAnimation(mContext, R.anim.alpha)

        setSplash()

        Fresco.initialize(mContext)

    }
    private fun setSplash() {
        findViewById<RelativeLayout>(R.id.relSplash).clearAnimation()
        findViewById<RelativeLayout>(R.id.relSplash).startAnimation(fade)

        // A logged-out user has the app language reset to "ar" on every launch, while logged-in
        // users keep their saved language.
        if (!mSharedPrefManager.loginStatus) {
            mLanguagePrefManager.appLanguage = "ar"

        }
        fade.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                // Both flags must be true. A logged-in account that is not activated falls through
                // to sign-in, as does any logged-out one.
                if (mSharedPrefManager.loginStatus && mSharedPrefManager.isActivated) {
                    if (!mSharedPrefManager.isProvider) {
                        //activity client
                        MainActivity.startActivity(mContext as AppCompatActivity)
                    }else{

                        //activity provider
                        co.ixdevia.montagatyprovider.UI.Main.MainActivity.startActivity(mContext as AppCompatActivity)
                    }
                } else {
                    Log.d("MAS", "onAnimationEnd: splash client ")

                    SignInActivity.startActivity(mContext as AppCompatActivity)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

    }
    private fun getFirebaseToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.d("MAS", "Fetching FCM registration token failed", task.exception)
                    return@addOnCompleteListener
                }

                Log.d("MAS", "getFirebaseToken: ${task.result.toString()}")

                // The token goes under "id" in the "device_id_pref" file and overwrites any token
                // saved earlier.
                val editor = getSharedPreferences("device_id_pref", MODE_PRIVATE).edit()
                editor.putString("id", task.result.toString()).apply()

            }
    }
    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, SplashActivity::class.java)
            // CLEAR_TOP removes any activities above an existing SplashActivity in the task, and
            // NEW_TASK allows the launch from a context outside a task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            appCompatActivity.startActivity(intent)
        }
    }
}
