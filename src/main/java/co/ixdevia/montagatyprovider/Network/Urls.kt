/*
 * Gathers every server address piece and header value the provider app's network calls use. It
 * holds one base address, and a relative path for each feature group: general lookups,
 * authentication and provider operations. Segments in braces such as {id} or {page} are
 * placeholders that must be replaced before a request goes out. Each value is a const val, so it
 * is a compile-time constant that annotations can use.
 */
package co.ixdevia.montagatyprovider.Network

object Urls {
    /**
     * The same Accept value is passed through the activation flow as its accept argument.
     */
    const val ACCEPT = "application/json"
    const val CONTENT_TYPE = "application/x-www-form-urlencoded"
    /**
     * The trailing space matters because callers glue the stored token straight after it to form
     * the Authorization value.
     */
    const val BASE_TOKEN = "Bearer "
    /**
     * The trailing slash pairs with the relative paths below, which have no leading slash, so
     * joining gives api/countries rather than apicountries.
     */
    const val ENDPOINT = "https://www.provider-shop.example/api/"

    //General =======
    const val COUNTRIES = "countries"
    const val CITIES = "countries/{id}/cities"
    /**
     * This path already carries its own query string, so any further parameters have to be
     * appended after it.
     */
    const val GET_LOCATION = "geocode/json?sensor=true"
    const val PAGES = "settings/{page}"
    const val CONTACT_US = "contact"
    const val SLIDER = "slider"
    const val GET_CATEGORIES = "categories"
    const val DELETE_IMAGE = "provider/product/image/{id}/delete"


    //Auth =======
    const val SIGN_IN = "auth/provider/login"
    const val SIGN_UP = "auth/provider/register"
    const val CHANGE_PASSWORD = "auth/provider/password/change"
    const val ACTIVATE = "auth/provider/active"
    const val CONFIRM_CODE = "auth/provider/password/confirm_code"
    const val FORGET_PASSWORD = "auth/provider/password/forgot"
    const val DELETE_ACC = "auth/user/deleteAccount"

    //Provider =======
    const val GET_NEW_ORDERS = "provider/order/new"
    const val GET_CURRENT_ORDERS = "provider/order/current"
    const val DELETE_NOTIFICATION = "notifications/{id}/delete"
    const val DELETE_PRODUCT = "provider/product/{id}/delete"
    const val DELETE_DISCOUNT_FROM_PRODUCT = "provider/product/{id}/discount/delete"
    const val ADD_DISCOUNT_TO_PRODUCT = "provider/product/{id}/discount/update"
    const val ADD_PRODUCT = "provider/product/add"
    /**
     * This shares its path with SHOW_PRODUCT_DETAILS, so the path alone cannot tell the two apart.
     */
    const val UPDATE_PRODUCT = "provider/product/{id}"
    const val SHOW_PRODUCT_DETAILS = "provider/product/{id}"
    const val NOTIFICATIONS = "notifications"
    const val GET_PROVIDER_CATEGORIES = "provider/{id}/categories"
    const val GET_ORDER_DETAILS = "provider/order/{id}/details"
    const val ACCEPT_ORDER = "provider/order/{id}/accept"
    const val REJECT_ORDER = "provider/order/{id}/reject"
    const val START_ORDER = "provider/order/{id}/on_the_way"
    const val GET_MY_PRODUCTS = "provider/{id}/my_products"
    const val GET_CHAT_HISTORY = "order/{id}/chat"
    const val SEND_MESSAGE = "order/chat/send"
    const val MY_PROFILE = "provider/{id}/show"
    const val EDIT_PROFILE = "provider/profile/update"
    const val EDIT_STORE = "provider/profile/store/update"
    const val EDIT_PASSWORD = "provider/password/update"
    const val BANK_ACCOUNTS = "bank_accounts"
    const val ADD_BALANCE = "addMoneyToMyPalance"
    const val REQUEST_WITHDRAW = "provider/addProviderWithdraw"
    const val DEL_REQUEST_WITHDRAW = "provider/cancelProviderWithdraw"
    const val ALL_REQUEST_WITHDRAW = "provider/getMyWithdraws"
    const val ALL_TRANSACTIONS = "getMyMoneyTransactions"
    const val MY_REPRESENTATIVE = "provider/getMyRepresentatives"
    const val DELETE_REPRESENTATIVE = "provider/deleteProviderRepresentative"
    const val ADD_REPRESENTATIVE = "provider/addProviderRepresentative"
    const val Edit_REPRESENTATIVE = "provider/editProviderRepresentative"
    /**
     * The four checkout constants form two pairs, one to prepare a checkout and one to read its
     * payment status.
     */
    const val CHECKOUT_VISA = "prepareCheckout"
    const val VISA_STATUS = "getPaymentStatus"
    const val CHECKOUT_MADA = "prepareCheckoutMada"
    const val MADA_STATUS = "getPaymentStatusMada"
    const val TRANSFER_BANK = "bank_transfer/send"


}
