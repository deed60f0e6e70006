/*
 * The entry point of the replacement of the shop's REST backend, for the tests and the launcher.
 *
 *     val server = TestServer.start()   // once per JVM: 127.0.0.1 on a free port; sets -Dshop.server
 *     TestServer.reset()                // between tests: back to the starting data
 *
 * start() must run before the app's first call: both RetroWeb objects read the JVM system property
 * shop.server (e.g. http://127.0.0.1:PORT/) when they first build their Retrofit, and keep it.
 * Tests set up and read state through the server object (not over HTTP):
 *   server.addUser("user" | "provider", mobile)  an activated account; its token and id for the prefs
 *   server.addProduct(provider, categoryId, name, price, additions)
 *   server.codes[mobile]        the last activation or reset code sent to a mobile (also answered as "code")
 *   server.markPaid(checkoutId) a payment the provider would have taken (default: the last checkout);
 *                               without it every payment status answers unpaid
 *   server.users / products / orders / messages / notifications / transactions / ... the state itself
 */
package shopserver

object TestServer {
    private var server: ShopServer? = null

    @Synchronized fun start(): ShopServer =
        (server ?: ShopServer().also { server = it }).also { System.setProperty("shop.server", it.url) }

    fun reset() = start().reset()
}
