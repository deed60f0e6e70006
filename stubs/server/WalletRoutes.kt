/*
 * Part of the replacement of the shop's REST backend (for the tests and the launcher): payment
 * checkouts (created for real; their status answers unpaid, as there is no payment provider here:
 * only a test's own call, ShopServer.markPaid, marks one paid), the store's wallet and its ledger,
 * top-ups, bank transfers, withdraw requests, and the store's delivery representatives.
 */
package shopserver

import java.util.UUID

internal fun ShopServer.ledger(u: User, amount: Double, type: String, en: String, ar: String) {
    u.wallet = Math.round((u.wallet + amount) * 100) / 100.0
    transactions += Transaction(nextId("transaction"), u.id, amount, type, en, ar, now())
}

/** A received order: the store gets what was paid online, less the app's commission. */
internal fun ShopServer.settle(o: Order) {
    val p = users.first { it.id == o.providerId }
    if (o.paid) ledger(p, o.orderPrice + o.delegatePrice, "orderreceivedvalue", "The value of order #${o.id}", "قيمة الطلب رقم ${o.id}")
    ledger(p, -Math.round(o.orderPrice * o.commission) / 100.0, "deductmanagementcommission",
        "The app's commission on order #${o.id}", "عمولة التطبيق على الطلب رقم ${o.id}")
}

internal fun ShopServer.walletRoutes() {
    fun Req.ownStore(field: String) = provider.also { self(field) }
    fun Req.checkout(brand: String): Any {
        val u = self("user_id")
        val amount = positive("amount")
        val orderId = opt("order_id")?.toDoubleOrNull()?.toInt() ?: 0   // 0: a store's wallet top-up
        if (orderId > 0) {
            val o = orders.firstOrNull { it.id == orderId && it.userId == u.id } ?: throw ApiError(404, "No such order")
            if (o.paid) throw ApiError(400, "The order is paid already")
        }
        val c = Checkout(UUID.randomUUID().toString().replace("-", "").uppercase(), u.id, orderId, amount, brand)
        checkouts += c
        return ok("The payment is ready", c.id)
    }
    fun Req.status(brand: String): Any {
        val u = user
        val c = checkouts.firstOrNull { it.id == str("id") && it.userId == u.id && it.brand == brand } ?: throw ApiError(404, "No such payment")
        fun data(code: String, description: String) = mapOf("buildNumber" to "shop-server", "ndc" to c.id,
            "result" to mapOf("code" to code, "description" to description), "timestamp" to now())
        if (!c.paid) return linkedMapOf("status" to "false", "message" to "The payment is not completed", "data" to data("000.200.000", "transaction pending"))
        if (!c.applied && c.orderId > 0) {
            orders.first { it.id == c.orderId }.apply { paid = true; paymentType = "credit"; updatedAt = now() }
            c.applied = true
        }
        return ok("The payment is completed", data("000.000.000", "Transaction succeeded"))
    }
    fun withdrawJson(w: Withdraw) = mapOf("id" to w.id, "provider_id" to w.providerId, "amount" to w.amount, "status" to w.status, "created_at" to w.createdAt)
    fun repJson(r: Rep) = mapOf("id" to r.id, "provider_id" to r.providerId, "username" to r.username, "mobile" to r.mobile,
        "avatar" to r.avatar, "created_at" to r.createdAt, "updated_at" to r.updatedAt)
    fun Req.ownRep(u: User, id: Int) = reps.firstOrNull { it.id == id && it.providerId == u.id } ?: throw ApiError(404, "No such representative")

    route("POST", "prepareCheckout") { checkout("visa") }
    route("POST", "prepareCheckoutMada") { checkout("mada") }
    route("POST", "getPaymentStatus") { status("visa") }
    route("POST", "getPaymentStatusMada") { status("mada") }
    route("POST", "addMoneyToMyPalance") {
        val u = self("user_id")
        val c = checkouts.firstOrNull { it.userId == u.id && it.orderId == 0 && it.paid && !it.applied }
            ?: throw ApiError(400, "There is no completed payment to add")
        c.applied = true
        ledger(u, c.amount, "addfromapp", "Added by an online payment", "إضافة بالدفع الإلكتروني")
        ok("The balance is added", mapOf("wallet" to u.wallet, "value" to c.amount))
    }
    route("POST", "bank_transfer/send") {
        val u = user
        val receipt = file("image") ?: throw ApiError(400, "The receipt image is required")
        val transfer = mapOf("id" to nextId("transfer"), "user_id" to u.id, "bank_name" to str("bank_name"), "owner_account" to str("owner_account"),
            "account_number" to str("account_number"), "amount_of_transfer" to positive("amount_of_transfer"), "image" to store(receipt),
            "status" to "pending", "created_at" to now())
        transfers += transfer
        ok("Your transfer is sent for review", transfer)
    }
    route("POST", "getMyMoneyTransactions") {
        val u = self("user_id")
        ok("Transactions", transactions.filter { it.userId == u.id }.reversed().map {
            mapOf("id" to it.id, "user_id" to it.userId, "amount" to it.amount, "type" to it.type,
                "message_en" to it.messageEn, "message_ar" to it.messageAr, "created_at" to it.createdAt)
        })
    }
    route("POST", "provider/addProviderWithdraw") {
        val u = ownStore("provider_id")
        val amount = positive("amount")
        val pending = withdraws.filter { it.providerId == u.id && it.status == "pending" }.sumOf { it.amount }
        if (amount > u.wallet - pending) throw ApiError(400, "The amount is more than your balance")
        val w = Withdraw(nextId("withdraw"), u.id, amount, now())
        withdraws += w
        ok("Your withdraw request is sent", withdrawJson(w))
    }
    route("POST", "provider/getMyWithdraws") {
        val u = ownStore("provider_id")
        ok("Withdraw requests", withdraws.filter { it.providerId == u.id }.reversed().map { withdrawJson(it) })
    }
    route("POST", "provider/cancelProviderWithdraw") {
        val u = ownStore("provider_id")
        val w = withdraws.firstOrNull { it.id == int("id") && it.providerId == u.id } ?: throw ApiError(404, "No such request")
        if (w.status != "pending") throw ApiError(400, "The request is ${w.status}")
        w.status = "cancelled"
        ok("The request is cancelled", withdrawJson(w))
    }
    route("POST", "provider/getMyRepresentatives") {
        val u = ownStore("provider_id").also { self("user_id") }
        ok("Representatives", reps.filter { it.providerId == u.id }.map { repJson(it) })
    }
    route("POST", "provider/addProviderRepresentative") {
        val u = ownStore("provider_id")
        val r = Rep(nextId("rep"), u.id, str("username"), str("mobile"), file("avatar")?.let { store(it) }, now())
        reps += r
        ok("The representative is added", repJson(r))
    }
    route("POST", "provider/editProviderRepresentative") {
        val r = ownRep(ownStore("provider_id"), int("representative_id"))
        opt("username")?.let { r.username = it }   // blank fields stay as they are
        opt("mobile")?.let { r.mobile = it }
        file("avatar")?.let { r.avatar = store(it) }
        r.updatedAt = now()
        ok("The representative is updated", repJson(r))
    }
    route("POST", "provider/deleteProviderRepresentative") {
        val r = ownRep(ownStore("provider_id"), (opt("representative_id") ?: str("id")).toDoubleOrNull()?.toInt() ?: 0)
        reps -= r
        ok("The representative is deleted")
    }
}
