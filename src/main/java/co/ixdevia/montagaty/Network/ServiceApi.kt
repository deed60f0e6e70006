/*
 * Declares the HTTP endpoints as a Retrofit interface, whose implementation Retrofit generates
 * from an instance built in RetroWeb. Paths come from Urls constants resolved against that
 * instance's base URL. @Path values replace the matching placeholder, @Query values are appended
 * to the URL, and @Field or @Part values go into a form or multipart body. A Call must be executed
 * or enqueued by the caller, once per Call. Methods returning Single need a Retrofit with the
 * RxJava2 adapter, which in RetroWeb only clientRX has, and they send a new request on each
 * subscription. Authorization and lang headers are passed by the caller on each call.
 */
package co.ixdevia.montagaty.Network

import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.CartResponse.CartResponse
import co.ixdevia.montagaty.models.ChangeOrderPaymentModel
import co.ixdevia.montagaty.models.CheckoutResponse
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.LocationResponse.LocationResponse
import co.ixdevia.montagaty.models.MakeOrderResponse
import co.ixdevia.montagaty.models.MessagesResponse.MessagesResponse
import co.ixdevia.montagaty.models.Notification.NotificationsResponse
import co.ixdevia.montagaty.models.OrderDetailsResponse.OrderDetailsResponse
import co.ixdevia.montagaty.models.OrdersResponse.OrdersResponse
import co.ixdevia.montagaty.models.PagesResponse
import co.ixdevia.montagaty.models.PaymentStatusResponse
import co.ixdevia.montagaty.models.ProductDetailsResponse.ProductDetailsResponse
import co.ixdevia.montagaty.models.ProductsResponse.ProductsResponse
import co.ixdevia.montagaty.models.ProviderDetailsResponse.ProviderDetailsResponse
import co.ixdevia.montagaty.models.ProvidersResponse.ProvidersResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.models.UserResponseLogin.UserResponseLogin
import co.ixdevia.montagaty.models.categories.CategoriesResponse

import com.google.gson.JsonObject

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ServiceApi {
    // Payment gateway checkout for Mada
    @POST(Urls.CHECKOUT_MADA)
    fun checkoutMada(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Body `object`: JsonObject
    ): Single<CheckoutResponse>

    // Payment gateway checkout for VISA
    @POST(Urls.CHECKOUT_VISA)
    fun checkoutVisa(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Body `object`: JsonObject
    ): Single<CheckoutResponse>

    /**
     * The JsonObject is written as a JSON body by the Gson converter. getVisaStatus has the same
     * shape and differs only in URL.
     */
    @POST(Urls.MADA_STATUS)
    fun getMadaStatus(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Body `object`: JsonObject
    ): Single<PaymentStatusResponse>

    @POST(Urls.VISA_STATUS)
    fun getVisaStatus(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Body `object`: JsonObject
    ): Single<PaymentStatusResponse>

    /**
     * Sends no headers at all. The id is written as text in place of {id}, so 7 becomes "7" in the
     * path.
     */
    @GET(Urls.GET_PROVIDER_CATEGORIES)
    fun getProviderCategories(
            @Path("id") id: Int
    ): Call<ListResponse>

    /**
     * Retrofit sends each MultipartBody.Part in the list as its own part, and an empty list adds
     * none. All other fields go in the query string, so price 12.5 is sent as price=12.5. The
     * description and additions appear URL-encoded in the request line that RetroWeb logs.
     */
    @POST(Urls.ADD_PRODUCT)
    @Multipart
    fun addProduct(
            @Header("lang") lang: String,
            @Header("Authorization") token: String,
            @Header("Accept") accept: String,
            @Query("category_provider_id") category_provider_id: Int,
            @Query("name") name: String,
            @Query("price") price: Double,
            @Query("description") description: String,
            @Part images: ArrayList<MultipartBody.Part>,
            @Query("additions") additions: String
    ): Call<BaseResponse>


    /**
     * categories and getCategories call different Urls constants and decode into different
     * response types.
     */
    @GET(Urls.CATEGORIES)
    fun categories(): Call<CategoriesResponse>

    @GET(Urls.CATEGORIES_PROVIDERS)
    fun categoriesProviders(
            @Path("cat_id") cat_id: Int,
            @Query("lat") lat: Double,
            @Query("lng") lng: Double
    ): Call<ProvidersResponse>

    @FormUrlEncoded
    @POST(Urls.CHANGE_PASSWORD)
    fun changePassword(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Field("new_password") new_password: String
    ): Call<UserResponse>

    @POST(Urls.CONTACT_US)
    fun contactUs(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Query("name") name: String,
            @Query("mobile") mobile: String,
            @Query("title") title: String,
            @Query("message") message: String
    ): Call<BaseResponse>

    @GET(Urls.GET_CATEGORIES)
    fun getCategories(): Call<ListResponse>

    /**
     * Sends lang and Accept headers but no Authorization.
     */
    @GET(Urls.GET_PROVIDER_CATEGORY_PRODUCTS)
    fun getCategoryProducts(
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Path("id") id: Int
    ): Call<ProductsResponse>

    /**
     * Takes an id for {id} in CITIES, unlike getCountries, which takes none.
     */
    @GET(Urls.CITIES)
    fun getCities(
            @Path("id") id: Int
    ): Call<ListResponse>

    /**
     * A DELETE with no body; the notification id fills {id}.
     */
    @DELETE(Urls.DELETE_NOTIFICATION)
    fun deleteNotification(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Path("id") id: Int
    ): Call<BaseResponse>

    /**
     * Has no Authorization or lang headers; latlng, language and key are all supplied by the
     * caller as query parameters.
     */
    @GET(Urls.GETLOCATION)
    fun getLocation(
            @Query("latlng") latlng: String,
            @Query("language") language: String,
            @Query("key") key: String
    ): Call<LocationResponse>

    @GET(Urls.GET_MY_ORDERS)
    fun getMyOrders(
            @Header("Authorization") token: String,
            @Header("lang") lang: String
    ): Call<OrdersResponse>

    /**
     * Header order in the signature does not affect the request. lat, lng and category_id all go
     * in the query string.
     */
    @GET(Urls.GET_NEAREST_PROVIDERS)
    fun getNearestProviders(
            @Header("lang") lang: String,
            @Header("Authorization") token: String,
            @Query("lat") lat: Double,
            @Query("lng") lng: Double,
            @Query("category_id") category_id: Int
    ): Call<ProvidersResponse>

    @GET(Urls.NOTIFICATIONS)
    fun getNotifications(
            @Header("Authorization") token: String,
            @Header("lang") lang: String
    ): Call<NotificationsResponse>

    @GET(Urls.COUNTRIES)
    fun getCountries(): Call<ListResponse>

    /**
     * page is a String path value and is URL-encoded, so "about us" becomes about%20us.
     */
    @GET(Urls.PAGES)
    fun getPageData(
            @Header("lang") lang: String,
            @Path("page") page: String
    ): Call<PagesResponse>

    /**
     * Shares CREATE_ORDER with createOrder but adds payment_type and returns a Single, so it must
     * come from clientRX. createOrder returns a Call and works with either client.
     */
    @POST(Urls.CREATE_ORDER)
    fun makeOrder(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Query("lat") lat: Double,
            @Query("lng") lng: Double,
            @Query("payment_type") payment_type: String
    ): Single<MakeOrderResponse>

    /**
     * Uploads a single image part, while order_id and message_type stay in the query.
     * sendTextMessage posts to the same URL with the text in a message query parameter instead.
     */
    @Multipart
    @POST(Urls.SEND_MESSAGE)
    fun sendImageMessage(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Query("order_id") order_id: Int,
            @Query("message_type") message_type: String,
            @Part image: MultipartBody.Part
    ): Call<BaseResponse>

    @POST(Urls.CREATE_ORDER)
    fun createOrder(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Query("lat") lat: Double,
            @Query("lng") lng: Double
    ): Call<BaseResponse>

    /**
     * The order id fills {id}. getChatHistory takes the same three arguments and differs only in
     * URL and response type.
     */
    @GET(Urls.GET_ORDER_DETAILS)
    fun getOrderDetails(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Path("id") id: Int
    ): Call<OrderDetailsResponse>

    @GET(Urls.GET_CHAT_HISTORY)
    fun getChatHistory(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Path("id") id: Int
    ): Call<MessagesResponse>

    /**
     * Sent as a POST, with _method supplied by the caller in the query. rate is a Float, so 4.5f
     * is sent as rate=4.5.
     */
    @POST(Urls.FINISH_ORDER)
    fun finishOrder(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Path("id") id: Int,
            @Query("_method") _method: String,
            @Query("rate") rate: Float
    ): Call<BaseResponse>

    /**
     * The avatar is the only multipart part; the profile fields, with lat and lng as Strings, go
     * in the query. editProfileWithOutImage sends the same query to the same URL with no body
     * part.
     */
    @Multipart
    @POST(Urls.EDIT_PROFILE)
    fun editProfileWithImage(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Query("_method") _method: String,
            @Query("username") username: String,
            @Query("mobile") mobile: String,
            @Query("email") email: String,
            @Query("city_id") city_id: Int,
            @Query("lat") lat: String,
            @Query("lng") lng: String,
            @Part avatar: MultipartBody.Part
    ): Call<UserResponse>

    /**
     * The form body holds old_password, password and password_confirmation, and only _method is in
     * the query. These names match RetroWeb's masking pattern, but as form fields they never
     * appear in the URL.
     */
    @FormUrlEncoded
    @POST(Urls.EDIT_PASSWORD)
    fun editPassword(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Query("_method") _method: String,
            @Field("old_password") old_password: String,
            @Field("password") password: String,
            @Field("password_confirmation") password_confirmation: String

    ): Call<UserResponse>

    @POST(Urls.EDIT_PROFILE)
    fun editProfileWithOutImage(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Query("_method") _method: String,
            @Query("username") username: String,
            @Query("mobile") mobile: String,
            @Query("email") email: String,
            @Query("city_id") city_id: Int,
            @Query("lat") lat: String,
            @Query("lng") lng: String
    ): Call<UserResponse>

    @POST(Urls.ADD_PRODUCT_TO_CART)
    fun addToCart(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Query("product_id") product_id: Int,
            @Query("count") count: Int,
            @Query("additions") additions: String?
    ): Call<BaseResponse>

    /**
     * Removes the cart entry whose id fills {id}, with an empty DELETE body.
     */
    @DELETE(Urls.DELETE_FROM_CART)
    fun deleteFromCart(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Path("id") id: Int
    ): Call<BaseResponse>

    /**
     * The password goes as a multipart part named password, from a RequestBody the caller builds,
     * next to the avatar part. All other sign-up fields are query parameters.
     */
    @Multipart
    @POST(Urls.SIGN_UP)
    fun signUpClient(
            @Header("lang") lang: String,
            @Query("username") username: String,
            @Query("mobile") mobile: String,
            @Part("password") password: RequestBody,
            @Query("email") email: String,
            @Query("device_type") device_type: String,
            @Query("device_id") device_id: String,
            @Query("city_id") city_id: Int,
            @Part avatar: MultipartBody.Part,
            @Query("lat") lat: Double,
            @Query("lng") lng: Double
    ): Call<UserResponse>

    /**
     * The form body holds only password. The caller passes the Content-Type header alongside the
     * form encoding that Retrofit applies.
     */
    @FormUrlEncoded
    @POST(Urls.SIGN_UP)
    fun signUpClientwithOutImage(
            @Header("lang") lang: String,
            @Header("Content-Type") content_type: String,
            @Query("username") username: String,
            @Query("mobile") mobile: String,
            @Field("password") password: String,
            @Query("email") email: String,
            @Query("device_type") device_type: String,
            @Query("device_id") device_id: String,
            @Query("city_id") city_id: Int,
            @Query("lat") lat: Double,
            @Query("lng") lng: Double
    ): Call<UserResponse>

    /**
     * Splits fields like sign-up: password in the form body, mobile and device fields in the
     * query. Returns UserResponseLogin rather than UserResponse.
     */
    @FormUrlEncoded
    @POST(Urls.SIGN_IN)
    fun signIn(
            @Header("lang") lang: String,
            @Header("Content-Type") content_type: String,
            @Query("mobile") mobile: String,
            @Field("password") pass: String,
            @Query("device_type") device_type: String,
            @Query("device_id") device_id: String
    ): Call<UserResponseLogin>

    @GET(Urls.SHOW_CART)
    fun showCart(
            @Header("Authorization") token: String,
            @Header("lang") lang: String
    ): Call<CartResponse>

    /**
     * Has no Authorization header; only lang and mobile are sent.
     */
    @POST(Urls.FORGET_PASSWORD)
    fun forgetPassword(
            @Header("lang") lang: String,
            @Query("mobile") mobile: String
    ): Call<UserResponse>

    /**
     * verify and activate both post a code query with Authorization and Accept headers. activate
     * also passes a Content-Type header.
     */
    @POST(Urls.CONFIRM_CODE)
    fun verify(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Query("code") code: String
    ): Call<UserResponse>

    @POST(Urls.AVTIVATE)
    fun activate(
            @Header("lang") lang: String,
            @Header("Authorization") token: String,
            @Header("Accept") accept: String,
            @Header("Content-Type") content_type: String,
            @Query("code") code: String
    ): Call<UserResponse>

    /**
     * The path is a literal rather than a Urls constant, and the method returns a Single, so it
     * needs clientRX. id 42 and payment "abc" give user/order/42/abc/changeOrderStatus, relative
     * to the base URL.
     */
    @POST("user/order/{id}/{payment}/changeOrderStatus")
    fun changeOrderPayment(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Path("id") id: Int,
            @Path("payment") payment: String): Single<ChangeOrderPaymentModel>

    /**
     * message is a query parameter, so the text is URL-encoded into the request line.
     */
    @POST(Urls.SEND_MESSAGE)
    fun sendTextMessage(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Query("order_id") order_id: Int,
            @Query("message_type") message_type: String,
            @Query("message") message: String
    ): Call<BaseResponse>

    @GET(Urls.SLIDER)
    fun slider(): Call<ListResponse>

    /**
     * Product and provider lookups send lang and Accept but no token, and the id fills {id}.
     */
    @GET(Urls.SHOW_PRODUCT_DETAILS)
    fun showProductDetails(
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Path("id") id: Int
    ): Call<ProductDetailsResponse>

    /**
     * Uses the same header set as showProductDetails, with the provider id in {id}.
     */
    @GET(Urls.SHOW_PROVIDER_PROFILE)
    fun showProviderDetails(
            @Header("lang") lang: String,
            @Header("Accept") accept: String,
            @Path("id") id: Int
    ): Call<ProviderDetailsResponse>
}
