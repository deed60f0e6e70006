/*
 * Launches SplashActivity with the package's launcher intent, advances the main looper by three
 * seconds, and reads which screen the splash started. This is checked for a signed-out device and
 * for activated customer and provider accounts. The app field points nativeLibraryDir at the cache
 * directory before any screen is built, as its trailing comment says. Each call to next builds a
 * new splash, so one test can change the stored account between calls.
 */
package co.ixdevia.montagaty.UI.Splash

import android.content.Context
import android.content.Intent
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.SignIn.SignInActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication().apply { applicationInfo.nativeLibraryDir = cacheDir.path } // Fresco's SoLoader
    private val server = freshServer()

    /** Starts the app as its launcher does, and returns the screen it goes to once the fade ends. */
    private fun next(): String? {
        // Using the launch intent also checks that the manifest makes this screen the launcher
        // entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Three seconds of looper time must cover the fade before the splash moves on.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun aSignedOutUserGoesToSignInInArabicAndTheDeviceIdIsStored() {
        LanguagePrefManager(app).appLanguage = "en"
        assertEquals(SignInActivity::class.java.name, next())
        // Even with "en" stored, a signed-out start leaves the language set to "ar" and stores a
        // non-empty device id.
        assertEquals("ar", LanguagePrefManager(app).appLanguage)
        assertEquals(true, app.getSharedPreferences("device_id_pref", Context.MODE_PRIVATE).getString("id", null)?.isNotEmpty())
    }

    @Test
    fun anActivatedAccountGoesToItsSidesMainScreen() {
        signIn(server, "user")
        assertEquals(MainActivity::class.java.name, next())
        // Signing in again as a provider with another mobile makes the next launch go to the
        // provider's MainActivity.
        signIn(server, "provider", "0500000009")
        assertEquals(co.ixdevia.montagatyprovider.UI.Main.MainActivity::class.java.name, next())
        // Clearing isActivated alone sends an otherwise signed-in account back to sign-in.
        SharedPrefManager(app).isActivated = false
        assertEquals(SignInActivity::class.java.name, next())
    }
}
