/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each method into a request. The path
 * template is resolved against the base URL and @Path values fill its placeholders; @Header values
 * become headers and @Query values join the query string. @Field values form a URL-encoded body,
 * @Part values a multipart body, and @Body a JSON body through the Gson converter. The
 * Authorization token and lang header are passed by the caller on every method that has them, not
 * added by an interceptor. Methods returning Call send nothing until the caller executes or
 * enqueues the call, while those returning Single send on subscribe and need an instance from
 * RetroWeb.clientRX.
 */
package co.ixdevia.montagatyprovider.Network

import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.LocationResponse.LocationResponse
import co.ixdevia.montagatyprovider.models.MessagesResponse.MessagesResponse
import co.ixdevia.montagatyprovider.models.Notification.NotificationsResponse
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.OrderDetailsResponse
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse
import co.ixdevia.montagatyprovider.models.PagesResponse
import co.ixdevia.montagatyprovider.models.ProductsResponse.ProductsResponse
import co.ixdevia.montagatyprovider.models.UserResponse.BankAccountsResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import co.ixdevia.montgatyprovider.models.AddRepresntativeModel
import co.ixdevia.montgatyprovider.models.AddToBalanceModel
import co.ixdevia.montgatyprovider.models.AllProcessModel
import co.ixdevia.montgatyprovider.models.AssignModel
import co.ixdevia.montgatyprovider.models.CheckoutResponse
import co.ixdevia.montgatyprovider.models.DeleteAccModel
import co.ixdevia.montgatyprovider.models.DeleteRepModel
import co.ixdevia.montgatyprovider.models.DeleteRequestModel
import co.ixdevia.montgatyprovider.models.EditRepModel
import co.ixdevia.montgatyprovider.models.MyRepsModel
import co.ixdevia.montgatyprovider.models.PaymentStatusResponse
import co.ixdevia.montgatyprovider.models.ProductDetailsResponse.ProductDetailsResponse
import co.ixdevia.montgatyprovider.models.RequestWithdrawModel
import co.ixdevia.montgatyprovider.models.UserResponseLogin.UserResponseLogin
import co.ixdevia.montgatyprovider.models.WalletModel
import co.ixdevia.montgatyprovider.models.WithdrawRequestsModel

import com.google.gson.JsonObject

import io.reactivex.Single

import java.util.ArrayList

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
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so they resolve below the base URL's last segment. With the root
 * .../api/, countries becomes .../api/countries, whereas /countries would drop the api/ segment.
 */
interface ServiceApi {

    /**
     * page fills the {page} segment and is URL-encoded, so a value containing / is sent as %2F
     * rather than as an extra path segment.
     */
    @GET("settings/{page}")
    fun getPageData(
        @Header("lang") language:String
        , @Path("page") page:String
    ) : Call<PagesResponse>


    @GET("countries")
    fun getCountries(): Call<ListResponse>

    /**
     * Every contact field travels in the query string and nothing goes in a body; the path comes
     * from the Urls.CONTACT_US constant.
     */
    @POST(Urls.CONTACT_US)
    fun contactUs(
            @Header("Authorization") token: String,
            @Header("lang") lang: String,
            @Query("name") name: String,
            @Query("mobile") mobile: String,
            @Query("title") title: String,
            @Query("message") message: String
    ): Call<BaseResponse>

    @GET("slider")
    fun slider(): Call<ListResponse>

    @GET("categories")
    fun getCategories(): Call<ListResponse>


    @GET("provider/{id}/categories")
    fun getProviderCategories(@Path("id") id: Int): Call<ListResponse>

    @GET("countries/{id}/cities")
    fun getCities(@Path("id") id: Int): Call<ListResponse>



    /**
     * The mobile number and password are sent as form fields in the body, not in the query. The
     * Kotlin parameter name email is bound to the "mobile" key.
     */
    @FormUrlEncoded
    @POST("auth/provider/login")
    fun signIn(
            @Header("lang") language: String,

            @Field("mobile") email: String,
            @Field("password") password: String,
            @Query("device_type") deviceType: String,
            @Query("device_id") deviceId: String

    ): Call<UserResponseLogin>

    /**
     * mobile and password are unnamed parts, so each MultipartBody.Part must be built with its own
     * form name. A null avatar is left out of the body, and the remaining fields go in the query
     * string. signUpProviderWithoutImage posts the same fields to the same path as a form body
     * instead.
     */
    @Multipart
    @POST("auth/provider/register")
    fun signUpProvider(
            @Header("lang") language: String,
            @Query("username") userName: String,
            @Part mobile: MultipartBody.Part,
            @Part password: MultipartBody.Part,
            @Query("device_type") deviceType: String,
            @Query("device_id") deviceId: String,
            @Part avatar: MultipartBody.Part?,
            @Query("city_id") city_id: Int,
            @Query("store_name") store_name: String,
            @Query("delivery_price") delivery_price: Double,
            @Query("number_civil_registry") number_civil_registry: String,
            @Query("categories") categories_ids: String,
            @Query("lat") latitude: String,
            @Query("lng") lng: String
    ): Call<UserResponse>

    @FormUrlEncoded
    @POST("auth/provider/register")
    fun signUpProviderWithoutImage(
            @Header("lang") language: String,
            @Query("username") userName: String,
            @Field("mobile") mobile: String,
            @Field("password") password: String,
            @Query("device_type") deviceType: String,
            @Query("device_id") deviceId: String,
            @Query("city_id") city_id: Int,
            @Query("store_name") store_name: String,
            @Query("delivery_price") delivery_price: Double,
            @Query("number_civil_registry") number_civil_registry: String,
            @Query("categories") categories_ids: String,
            @Query("lat") latitude: String,
            @Query("lng") lng: String
    ): Call<UserResponse>

    /**
     * The caller supplies the Accept and Content-Type header values. The activation code goes in
     * the query, and Retrofit sends this POST with an empty body.
     */
    @POST("auth/provider/active")
    fun activate(
            @Header("lang") language: String,
            @Header("Authorization") userToken: String,
            @Header("Accept") accept: String,
            @Header("Content-Type") content_type: String,
            @Query("code") code: String

    ): Call<UserResponse>

    /**
     * new_password is the only form field; unlike editPassword, no old password or confirmation is
     * sent.
     */
    @FormUrlEncoded
    @POST("auth/provider/password/change")
    fun changePassword(
            @Header("Authorization") userToken: String,
            @Header("lang") language: String,
            @Header("Accept") accept: String,
            @Field("new_password") newPassword: String


    ): Call<UserResponse>

    /**
     * Sends no Authorization header; the mobile number goes in the query string.
     */
    @POST("auth/provider/password/forgot")
    fun forgetPassword(
            @Header("lang") language: String,
            @Query("mobile") mobile: String

    ): Call<UserResponse>


    @POST("auth/provider/password/confirm_code")
    fun verify(
            @Header("Authorization") userToken: String,
            @Header("lang") language: String,
            @Header("Accept") accept: String,
            @Query("code") code: String

    ): Call<UserResponse>


    /**
     * The query keys differ from the parameter names: username takes storeName and mobile takes
     * providerID. _method is a query parameter whose value the caller supplies, for servers that
     * read it as the verb to apply to this POST.
     */
    @POST("provider/profile/update")
    fun editProfile(
            @Header("Authorization") userToken: String,
            @Header("lang") language: String,
            @Header("Accept") accept: String,
            @Query("_method") PUT: String,
            @Query("username") storeName: String,
            @Query("mobile") providerID: String,
            @Query("email") email: String,
            @Query("city_id") cityID: Int,
            @Query("lat") lat: String,
            @Query("lng") lng: String


    ): Call<UserResponse>

    @Multipart
    @POST("provider/profile/update")
    fun editProfileWithImage(
            @Header("Authorization") userToken: String,
            @Header("lang") language: String,
            @Header("Accept") accept: String,
            @Query("_method") PUT: String,
            @Query("username") storeName: String,
            @Query("mobile") providerID: String,
            @Query("email") email: String,
            @Query("city_id") cityID: Int,
            @Query("lat") lat: String,
            @Query("lng") lng: String,
            @Part avatar: MultipartBody.Part
    ): Call<UserResponse>

    /**
     * A form body carries old_password, password and password_confirmation, while _method stays in
     * the query string.
     */
    @FormUrlEncoded
    @POST("provider/password/update")
    fun editPassword(
            @Header("Authorization") userToken: String,
            @Header("lang") language: String,
            @Header("Accept") accept: String,
            @Query("_method") PUT: String,
            @Field("old_password") oldPassword: String,
            @Field("password") password: String,
            @Field("password_confirmation") passwordConfirmation: String


    ): Call<UserResponse>



    /**
     * A null categories drops that query parameter and a null avatar drops the part.
     * editStoreWithOutImage sends the same query to the same path without multipart encoding.
     */
    @Multipart
    @POST("provider/profile/store/update")
    fun editStoreWithImage(
            @Header("Authorization") userToken: String,
            @Header("lang") language: String,
            @Header("Accept") accept: String,
            @Query("_method") PUT: String,
            @Query("store_name") storeName: String,
            @Query("delivery_price") deliveryPrice: Double,
            @Query("categories") categories: String?,
            @Part avatar: MultipartBody.Part?


    ): Call<UserResponse>

    @POST("provider/profile/store/update")
    fun editStoreWithOutImage(
            @Header("Authorization") userToken: String,
            @Header("lang") language: String,
            @Header("Accept") accept: String,
            @Query("_method") PUT: String,
            @Query("store_name") storeName: String,
            @Query("delivery_price") deliveryPrice: Double,
            @Query("categories") categories: String?


    ): Call<UserResponse>

    /**
     * Meant for the maps/api/ root of RetroWeb.locationClint, giving .../maps/api/geocode/json.
     * The fixed sensor=true stays in the URL, and latlng, language and key are appended after it.
     */
    @GET("geocode/json?sensor=true")
    fun getLocation(
            @Query("latlng") latitude: String,
            @Query("language") language: String,
            @Query("key") key: String
    ): Call<LocationResponse>

    @GET("notifications")
    fun getNotifications(@Header("Authorization") authorization: String, @Header("lang") language: String)
            : Call<NotificationsResponse>

    /**
     * Sent as an HTTP DELETE with the notification id in the path.
     */
    @DELETE("notifications/{id}/delete")
    fun deleteNotification(@Header("Authorization") authorization: String, @Header("lang") language: String, @Path("id") id: Int)
            : Call<BaseResponse>


    @GET("provider/order/current")
    fun getCurrentOrders(@Header("Authorization") authorization: String, @Header("lang") language: String)
            : Call<OrderListResponse>


    @GET("provider/order/new")
    fun getNewOrders(@Header("Authorization") authorization: String, @Header("lang") language: String)
            : Call<OrderListResponse>

    /**
     * photos must hold at least one part, as a multipart body can't be empty (the presenter asks
     * for an image before adding). Each MultipartBody.Part in the list is sent as its own part and
     * must already carry its form name.
     */
    @Multipart
    @POST("provider/product/add")
    fun addProduct(
            @Header("lang") language: String,
            @Header("Authorization") userToken: String,
            @Header("Accept") accept: String,
            @Query("category_provider_id") category_id: Int,
            @Query("name") product_name: String,
            @Query("price") product_price: Double,
            @Query("description") description: String,
            @Part photos: ArrayList<MultipartBody.Part>?,
            @Query("additions") additions: String?
    ): Call<BaseResponse>

    /**
     * A multipart POST to the same path that updateProductWithoutImgs reaches with a real PUT. It
     * returns Single, so it needs RetroWeb.clientRX. As with addProduct, photos must hold at least
     * one part, because a null additions adds nothing to the body.
     */
    @Multipart
    @POST("provider/product/{id}")
    fun updateProduct(
            @Header("lang") language: String,
            @Header("Authorization") userToken: String,
            @Header("Accept") accept: String,
            @Path("id") id: Int,
            @Query("category_provider_id") category_id: Int,
            @Query("name") product_name: String,
            @Query("price") product_price: Double,
            @Query("description") description: String,
            @Part photos: ArrayList<MultipartBody.Part>?,
            @Query("additions") additions: String?
    ): Single<BaseResponse>

    /**
     * A real PUT with every field in the query string and no multipart body; it also returns
     * Single.
     */
    @PUT("provider/product/{id}")
    fun updateProductWithoutImgs(
            @Header("lang") language: String,
            @Header("Authorization") userToken: String,
            @Header("Accept") accept: String,
            @Path("id") id: Int,
            @Query("category_provider_id") category_id: Int,
            @Query("name") product_name: String,
            @Query("price") product_price: Double,
            @Query("description") description: String,
            @Query("additions") additions: String?
    ): Single<BaseResponse>


    /**
     * The provider id goes in the path, while the token goes in a header.
     */
    @GET("provider/{id}/my_products")
    fun getMyProducts(@Header("lang") language: String, @Header("Authorization") userToken: String, @Header("Accept") accept: String, @Path("id") id: Int)
            : Call<ProductsResponse>


    /**
     * Sends no headers, and the response is mapped onto WalletModel.
     */
    @GET("provider/{id}/show")
    fun myProfile(@Path("id") id: Int)
            : Call<WalletModel>


    @DELETE("provider/product/{id}/delete")
    fun deleteProduct(@Header("lang") language: String, @Header("Authorization") userToken: String, @Header("Accept") accept: String, @Path("id") id: Int)
            : Call<BaseResponse>

    /**
     * offer_price and _method go in the query string. A Double query value is written with its
     * toString(), so 12.5 is sent as 12.5 but 10000000.0 as 1.0E7.
     */
    @POST("provider/product/{id}/discount/update")
    fun addDiscountToProduct(@Header("lang") language: String, @Header("Authorization") userToken: String, @Header("Accept") accept: String, @Path("id") id: Int, @Query("_method") PATCH: String, @Query("offer_price") offer_price: Double)
            : Call<BaseResponse>


    /**
     * An HTTP DELETE that removes the discount set by addDiscountToProduct.
     */
    @DELETE("provider/product/{id}/discount/delete")
    fun deleteDiscountFromProduct(@Header("lang") language: String, @Header("Authorization") userToken: String, @Header("Accept") accept: String, @Path("id") id: Int)
            : Call<BaseResponse>


    /**
     * Chat history is keyed by order id, under order/ rather than provider/.
     */
    @GET("order/{id}/chat")
    fun getChatHistory(@Header("Authorization") userToken: String, @Header("lang") language: String, @Path("id") id: Int)
            : Call<MessagesResponse>


    /**
     * sendImageMessage and sendTextMessage post to the same path, and the caller picks
     * message_type. This one is multipart: the file part must carry its own form name and is left
     * out when null.
     */
    @Multipart
    @POST("order/chat/send")
    fun sendImageMessage(@Header("Authorization") userToken: String, @Header("lang") language: String, @Query("order_id") orderId: Int, @Query("message_type") messageType: String, @Part file: MultipartBody.Part?)
            : Call<BaseResponse>

    /**
     * The text goes in the message query parameter, so it is URL-encoded into the URL rather than
     * sent in a body.
     */
    @POST("order/chat/send")
    fun sendTextMessage(@Header("Authorization") userToken: String, @Header("lang") language: String, @Query("order_id") orderId: Int, @Query("message_type") messageType: String, @Query("message") message: String)
            : Call<BaseResponse>


    /**
     * Removes an image with a POST rather than a DELETE, and returns Single, so it needs
     * RetroWeb.clientRX.
     */
    @POST("provider/product/image/{id}/delete")
    fun deleteImage(@Header("lang") language: String, @Header("Authorization") userToken: String, @Header("Accept") accept: String, @Path("id") id: Int)
            : Single<BaseResponse>

    /**
     * acceptOrder, startOrder and rejectOrder differ only in the last path segment. Each is a POST
     * with the caller's _method value in the query string.
     */
    @POST("provider/order/{id}/accept")
    fun acceptOrder(@Header("Authorization") userToken: String, @Header("lang") language: String, @Path("id") id: Int, @Query("_method") PUT: String)
            : Call<BaseResponse>


    @POST("provider/order/{id}/on_the_way")
    fun startOrder(@Header("Authorization") userToken: String, @Header("lang") language: String, @Path("id") id: Int, @Query("_method") PUT: String)
            : Call<BaseResponse>


    @POST("provider/order/{id}/reject")
    fun rejectOrder(@Header("Authorization") userToken: String, @Header("lang") language: String, @Path("id") id: Int, @Query("_method") PUT: String)
            : Call<BaseResponse>


    @GET("provider/order/{id}/details")
    fun getOrderDetails(@Header("Authorization") userToken: String, @Header("lang") language: String, @Path("id") id: Int)
            : Call<OrderDetailsResponse>

    /**
     * The transfer details go in the query string, with amount as a String. The receipt file part
     * is required and must carry its own form name.
     */
    @Multipart
    @POST("bank_transfer/send")
    fun transferBank(@Header("Authorization")token:String
                     ,@Header("lang")lang:String,
                     @Header("Accept")accept:String,
                     @Query("bank_name")bankName:String,
                     @Query("owner_account")ownerAccount:String,
                     @Query("account_number")accountNumber:String,
                     @Query("amount_of_transfer")amount:String,
                     @Part file: MultipartBody.Part): Call<BaseResponse>

    /**
     * Needs only the lang header; no token is sent.
     */
    @GET("bank_accounts")
    fun getBankAccounts(@Header("lang")lang:String): Call<BankAccountsResponse>

    /**
     * The Gson converter serializes the JsonObject as the JSON request body, with whatever keys
     * the caller puts in. checkoutMada, the two status lookups, and the later wallet and withdraw
     * calls that take a JsonObject are sent the same way.
     */
    @POST("prepareCheckout")
    fun checkoutVisa(@Header("Authorization") userToken: String,
                        @Header("lang") language: String,
                        @Body jsonObject: JsonObject
    ): Single<CheckoutResponse>

    @POST("prepareCheckoutMada")
    fun checkoutMada(@Header("Authorization") userToken: String,
                      @Header("lang") language: String,
                      @Body jsonObject: JsonObject
    ): Single<CheckoutResponse>


    @POST("getPaymentStatus")
    fun getVisaStatus(@Header("Authorization") userToken: String,
                       @Header("lang") language: String,
                       @Body jsonObject: JsonObject
    ): Single<PaymentStatusResponse>

    @POST("getPaymentStatusMada")
    fun getMadaStatus(@Header("Authorization") userToken: String,
                       @Header("lang") language: String,
                       @Body jsonObject: JsonObject
    ): Single<PaymentStatusResponse>

    @POST("addMoneyToMyPalance")
    fun addToBalance(@Header("Authorization") userToken: String,
                      @Header("lang") language: String,
                      @Body jsonObject: JsonObject
    ): Single<AddToBalanceModel>


    @POST("getMyMoneyTransactions")
    fun getAllTransactions(@Header("Authorization") userToken: String,
                            @Header("lang") language: String,
                            @Body jsonObject: JsonObject
    ): Single<AllProcessModel>

    @POST("provider/addProviderWithdraw")
    fun addWithdrawRequest(@Header("Authorization") userToken: String,
                            @Header("lang") language: String,
                            @Body jsonObject: JsonObject
    ): Single<RequestWithdrawModel>

    @POST("provider/getMyWithdraws")
    fun getWithdrawRequests(@Header("Authorization") userToken: String,
                             @Header("lang") language: String,
                             @Body jsonObject: JsonObject
    ): Single<WithdrawRequestsModel>

    @POST("provider/cancelProviderWithdraw")
    fun delWithdrawRequest(@Header("Authorization") userToken: String,
                            @Header("lang") language: String,
                            @Body jsonObject: JsonObject
    ): Single<DeleteRequestModel>

    @POST("provider/getMyRepresentatives")
    fun getMyReps(@Header("Authorization") userToken: String,
                   @Header("lang") language: String,
                   @Body jsonObject: JsonObject
    ): Single<MyRepsModel>

    /**
     * Sits under auth/user/ rather than provider/, and takes its fields from the JSON body.
     */
    @POST("auth/user/deleteAccount")
    fun deleteAcc(@Header("Authorization") userToken: String,
                   @Header("lang") language: String,
                   @Body jsonObject: JsonObject
    ): Single<DeleteAccModel>

    @POST("provider/addProviderRepresentative")
    @Multipart
    fun addRepresentative(@Header("Authorization") userToken: String,
                           @Header("lang") language: String,
                           @Part("provider_id") id:RequestBody,@Part("username") name:RequestBody,@Part("mobile") mob:RequestBody,
                           @Part image:MultipartBody.Part?):Single<AddRepresntativeModel>

    /**
     * Like addRepresentative, with representative_id added.
     */
    @POST("provider/editProviderRepresentative")
    @Multipart
    fun editRepresentative(@Header("Authorization") userToken: String,
                             @Header("lang") language: String,
                             @Part("provider_id") providerID:RequestBody,@Part("representative_id") id:RequestBody,
                             @Part("username") name:RequestBody,@Part("mobile") mob:RequestBody,
                             @Part image:MultipartBody.Part?):Single<EditRepModel>


    /**
     * Unlike adding and editing a representative, deletion takes a JSON body.
     */
    @POST("provider/deleteProviderRepresentative")
    fun deleteRep(@Header("Authorization") userToken: String,
                  @Header("lang") language: String,
                  @Body jsonObject: JsonObject
    ):Single<DeleteRepModel>

    /**
     * Placeholders are matched by name, so repID fills {repid} even though it is declared before
     * orderID. With no body parameter, the PUT is sent with an empty body.
     */
    @PUT("provider/order/{orderid}/assigned_to_driver/{repid}")
    fun assignRep(@Header("Authorization") userToken: String,
                  @Header("lang") language: String,
                  @Path("repid") repID:Int,@Path("orderid") orderID:Int):Single<AssignModel>

    /**
     * Sends no Authorization header, and returns Single, so it needs RetroWeb.clientRX.
     */
    @GET("provider/product/{id}")
    fun showProductDetails(@Header("lang") language: String,
                  @Header("Accept") accpt: String,@Path("id") productID:Int):Single<ProductDetailsResponse>


}
