package co.ixdevia.montagatyprovider

import android.app.Activity
import android.widget.TextView
import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagaty.Network.ServiceApi
import shopserver.Order
import shopserver.ShopServer
import shopserver.User

/** An error answer's body that is no JSON, as a proxy's error page comes. */
const val ERROR_PAGE = "<html><body>Bad Gateway</body></html>"

/** [activity]'s snackbar text, once it shows. */
fun snackbarText(activity: Activity): String {
    // The snackbar view exists only once it is shown, often after a network answer, so wait before
    // reading it.
    waitUntil { activity.findViewById<TextView>(R.id.snackbar_text) != null }
    return activity.findViewById<TextView>(R.id.snackbar_text).text.toString()
}

/**
 * A customer's cash order of two of a new product of [store] (one "Cream" addition), placed with the
 * customer side's own API calls (add to cart, make order), delivered to (21.5433, 39.1728).
 */
fun placeOrder(server: ShopServer, store: User, customer: User = server.addUser("user", "0511111111", username = "Huda")): Order {
    val product = server.addProduct(store, server.categories[0].id, "Kunafa", 40.0, mapOf("Cream" to 5.0))
    // The addition id comes from the product just made. The JSON list asks for one of it with
    // count 1.
    RetroWeb.getClient().create(ServiceApi::class.java).addToCart("Bearer ${customer.token}", "en", "application/json", product.id, 2,
        "[{\"id\":${product.additions[0].id},\"count\":1}]").execute()
    // blockingGet waits until the order is made, so the last order on the server is this one.
    RetroWeb.getClientRX().create(ServiceApi::class.java).makeOrder("Bearer ${customer.token}", "en", 21.5433, 39.1728, "cash").blockingGet()
    return server.orders.last()
}
