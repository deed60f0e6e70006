/*
 * Builds Retrofit calls on the RetroWeb client against a fresh test server, and checks that a
 * password never shows up in a request URL or in the log. The first test only builds each call's
 * request and never sends it. The second sends a sign-in through Robolectric and reads the
 * captured log.
 */
package co.ixdevia.montagatyprovider.Network

import co.ixdevia.montagaty.freshServer
import okhttp3.MultipartBody
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ServiceApiTest {
    /**
     * freshServer() runs once per test instance, so each test gets its own server. The
     * server.cities[0] lookups below need it to hold at least one city.
     */
    private val server = freshServer()
    private val api = RetroWeb.client.create(ServiceApi::class.java)

    @Test
    fun passwordsGoInTheBodyNotTheUrl() {
        // signUpProvider takes mobile and password as multipart parts, not plain strings, so this
        // helper wraps a name and value as a form part.
        fun part(name: String, value: String) = MultipartBody.Part.createFormData(name, value)
        val urls = listOf(
            api.signIn("en", "0500000001", "secret", "android", "device").request(),
            api.signUpProvider("en", "Sara", part("mobile", "0500000001"), part("password", "secret"), "android", "device", null,
                server.cities[0].id, "Sara Sweets", 10.0, "", "[1]", "24.7", "46.6").request(),
            api.signUpProviderWithoutImage("en", "Sara", "0500000001", "secret", "android", "device", server.cities[0].id, "Sara Sweets",
                10.0, "", "[1]", "24.7", "46.6").request(),
            api.changePassword("Bearer token", "en", "application/json", "secret").request(),
            api.editPassword("Bearer token", "en", "application/json", "put", "secret", "secret", "secret").request()
        ).map { it.url.toString() }
        // The URL is also the assertion message, so a failure shows which request carried the
        // password.
        urls.forEach { assertFalse(it, it.contains("secret")) }
    }

    @Test
    fun theLogHoldsNoPassword() {
        api.signIn("en", "0500000001", "secret", "android", "device").execute()
        // The POST line must be logged first, so the next check cannot pass just because nothing
        // was logged.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("--> POST") })
        assertFalse(ShadowLog.getLogs().any { it.msg.contains("secret") })
    }
}
