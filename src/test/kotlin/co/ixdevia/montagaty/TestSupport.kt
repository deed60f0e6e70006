package co.ixdevia.montagaty

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.models.UserResponse.UserModel
import co.ixdevia.montagaty.preferences.SharedPrefManager
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import shopserver.TestServer
import shopserver.User
import shopserver.userJson
import java.io.File

/**
 * The server replacement (one per JVM) back at its starting data. Retrofit then takes its Android
 * platform, as on a device: the app's callbacks run on the main looper (waitUntil idles it), not on
 * OkHttp's threads, where touching a shown view throws.
 */
fun freshServer(): ShopServer = TestServer.start().also {
    // Reset on every call: the server outlives single tests in this JVM, so earlier tests' data
    // would otherwise leak in.
    TestServer.reset()
    System.setProperty("java.vm.name", "Dalvik")
}

/** Idles the main looper until [done] holds: the server answers on other threads. Fails after 10 s. */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        // The short sleep lets the server threads answer between idles.
        Thread.sleep(10)
    }
    // One last idle, so work queued by the final answer runs before the check.
    ShadowLooper.idleMainLooper()
    assertTrue("timed out waiting (latest toast: ${ShadowToast.getTextOfLatestToast()})", done())
}

/** An activated account of [type] ("user" or "provider") stored as signed in, as sign-in stores it. */
fun signIn(server: ShopServer, type: String, mobile: String = "0500000001"): User {
    val user = server.addUser(type, mobile)
    SharedPrefManager(RuntimeEnvironment.getApplication()).apply {
        // Round-tripped through Gson, so the stored user matches what parsing the server's sign-in
        // JSON gives.
        userData = Gson().run { fromJson(toJson(server.userJson(user, "ar", true)), UserModel::class.java) }
        loginStatus = true
        isActivated = true
        isProvider = type == "provider"
    }
    return user
}

/** Runs [block], in which the app ends its process (Runtime.exit): the exit is refused; its status is returned. */
fun exitStatusOf(block: () -> Unit): Int? {
    var status: Int? = null
    val before = System.getSecurityManager()
    System.setSecurityManager(object : SecurityManager() {
        // Everything else is allowed, so only the exit is refused.
        override fun checkPermission(perm: java.security.Permission) {}
        // Records the code, then throws, so the process survives and block stops there.
        override fun checkExit(code: Int) = throw SecurityException("exit $code").also { status = code }
    })
    // runCatching swallows that throw; the previous manager is put back either way.
    try { runCatching(block) } finally { System.setSecurityManager(before) }
    return status
}

/** Opens a chat's options sheet (either side's chat) and taps its [option]. */
fun chooseChatOption(chat: AppCompatActivity, option: Int) {
    chat.findViewById<View>(R.id.ibOptions).performClick()
    // A lambda, read again each time, because the sheet's view appears only after the fragment
    // transaction runs.
    val sheet = { chat.supportFragmentManager.findFragmentByTag("jemy")?.view }
    waitUntil { sheet() != null }
    sheet()!!.findViewById<View>(option).performClick()
}

/** Answers the image picker that [activity] started last with a small image file. */
fun answerImagePicker(activity: Activity) {
    val file = File(activity.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/**
 * Deletes [user]'s account from a settings screen (either side's): the server's refusal of another
 * token is toasted; then the account goes, the app signs out and restarts (its exit refused).
 */
fun deleteAccountFrom(settings: Activity, server: ShopServer, user: User) {
    val account = server.users.single { it.id == user.id }
    // With a token that does not match, the server refuses with Unauthenticated first.
    account.token = "other"
    settings.findViewById<View>(R.id.delete_acc).performClick()
    waitUntil { ShadowToast.getLatestToast() != null }
    assertTrue(ShadowToast.getTextOfLatestToast().contains("Unauthenticated"))

    account.token = SharedPrefManager(settings).userData.token!!
    // waitUntil { false } keeps idling the looper until the exit throws out of it.
    assertEquals(0, exitStatusOf { settings.findViewById<View>(R.id.delete_acc).performClick(); waitUntil { false } })
    assertTrue(account.deleted)
    assertFalse(SharedPrefManager(settings).loginStatus)
    assertEquals("co.ixdevia.montagaty.UI.Splash.SplashActivity", shadowOf(settings.application).nextStartedActivity.component!!.className)
}
