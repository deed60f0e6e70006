package co.ixdevia.montagaty

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as a device would, with Robolectric as the host: the server replacement on a free
 * port of 127.0.0.1 (the app's server setting points at it), a native library folder for the
 * application (Fresco's SoLoader reads it), the launcher intent that the manifest declares, the
 * splash fade let to its end. Prints the screen then on top with its visible texts and saves a
 * screenshot of it to target/screen.png. Not a test: `mvn -Pstart test [-Daccount=customer|provider]`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {
    @Test
    fun start() {
        // The server has to be running before signIn, which is handed it.
        val server = freshServer()
        val app = RuntimeEnvironment.getApplication()
        // This is set before the launcher activity is built, so SoLoader finds the folder when the
        // app starts. mkdirs makes it exist on a clean target too.
        app.applicationInfo.nativeLibraryDir = File("target/native-libs").apply { mkdirs() }.absolutePath
        // An empty property means no sign-in. Any value other than customer or provider stops the
        // run before the app starts.
        when (val account = System.getProperty("account", "")) {
            "customer" -> signIn(server, "user")
            "provider" -> signIn(server, "provider")
            "" -> {}
            else -> error("account is customer, provider or none, not $account")
        }
        // The !! fails when the manifest declares no launcher activity for this package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        // Three seconds of main looper time, so a delayed start from the splash fires.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Only one hop is followed: the screen the splash starts replaces it, but a screen started
        // by that one is not followed.
        shadowOf(screen).nextStartedActivity?.let { next ->
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        }
        // 100 rounds of 20 ms give about two seconds of real time. Answers from other threads can
        // post back to the main looper in that time.
        repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

        val root = screen.window.decorView
        println("On screen: ${screen.javaClass.name}")
        texts(root).forEach { println("  $it") }
        // The decor view must be laid out here, because createBitmap throws on a zero width or
        // height.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target/screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${File("target/screen.png").absolutePath}")
    }

    /**
     * Hidden views and all their children give nothing. A TextView with blank text gives its hint
     * in brackets, e.g. "[Email]", and with neither it gives nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.let { "[$it]" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
