/*
 * Builds the Retrofit instances the app uses for HTTP. The two instances for the app's own API are
 * cached, and the map and place instances are rebuilt on every access. Each instance gets its own
 * OkHttpClient with a logging interceptor that masks password query values, and 60-second read,
 * connect and write timeouts. client and clientRX are created lazily on first access, then reused,
 * and share one base URL. Only clientRX adds the RxJava2 adapter. The shop.server property is read
 * when an instance is built, so changing it after client or clientRX exists does not affect them.
 */
package co.ixdevia.montagaty.Network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetroWeb {
    /**
     * Cache behind client: null until the first access builds it, then returned on every later
     * access.
     */
    private var retrofit: Retrofit? = null
    /**
     * Cache behind clientRX, filled the same way and kept apart from the plain client.
     */
    private var retrofitRx: Retrofit? = null
    /**
     * Matches a password, new_password, old_password or password_confirmation query key up to the
     * next & or whitespace. For example, "?mobile=5&password=abc&x=1" logs as
     * "?mobile=5&password=***&x=1", because $1 keeps the key and "=".
     */
    private val passwordQuery = Regex("([?&](?:new_|old_)?password(?:_confirmation)?=)[^&\\s]*")
    // The JVM system property shop.server (e.g. http://127.0.0.1:PORT/) points both API roots at that server
    private fun server(path: String, url: String) = System.getProperty("shop.server")?.plus(path) ?: url

    /**
     * Creates a new interceptor on each call, so every Retrofit instance gets its own. Masked
     * lines are passed to OkHttp's default logger.
     */
    private fun loggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            HttpLoggingInterceptor.Logger.DEFAULT.log(message.replace(passwordQuery, "\$1***"))
        })
        // Request and response lines only: no headers (the Authorization token) and no bodies
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        return interceptor
    }
    fun getClient() = client
    fun getClientRX() = clientRX
    @get:JvmName("client") val client: Retrofit
        get() {
            // The first access builds and stores the instance, so a shop.server value set later is
            // never picked up here.
            if (retrofit == null) {
                val interceptor = loggingInterceptor()
                val client = OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build()
                // No call adapter is added, so services from this instance can only declare Call
                // return types; methods returning Single need clientRX.
                retrofit = Retrofit.Builder()
                        .client(client)
                        .baseUrl(server("api/", Urls.ENDPOINT))

                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
            }
            // Cannot be null here, because the branch above assigned it whenever it was null.
            return retrofit!!
        }

    @get:JvmName("clientRX") val clientRX: Retrofit
        get() {
            if (retrofitRx == null) {
                val interceptor = loggingInterceptor()
                val client = OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build()
                // RxJava2CallAdapterFactory.create() runs each Single's request synchronously on
                // the subscribing thread, so the caller chooses the scheduler.
                retrofitRx = Retrofit.Builder()
                        .client(client)
                        .baseUrl(server("api/", Urls.ENDPOINT))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
            }
            return retrofitRx!!
        }

    /**
     * Not cached: every read builds a new OkHttpClient and Retrofit, so callers that keep the
     * result avoid repeating that work.
     */
    val locationClint: Retrofit
        get() {
            val interceptor = loggingInterceptor()
            val client = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
            return Retrofit.Builder()
                    .client(client)
                    .baseUrl(server("maps/api/", "https://maps.google.com/maps/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }

    /**
     * Rebuilt on each read like locationClint, but its base URL is fixed and ignores shop.server.
     */
    val placesAPI: Retrofit
        get() {
            val interceptor = loggingInterceptor()
            val client = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
            return Retrofit.Builder()
                    .client(client)
                    .baseUrl("https://maps.googleapis.com/maps/api/place/nearbysearch/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }
    /**
     * Same pattern as placesAPI, pointed at the place-details base URL.
     */
    val placesDetails: Retrofit
        get() {
            val interceptor = loggingInterceptor()
            val client = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
            return Retrofit.Builder()
                    .client(client)
                    .baseUrl("https://maps.googleapis.com/maps/api/place/details/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }
    /**
     * Declared as a function rather than a property, but behaves the same: a new Retrofit for the
     * text-search base on every call, unaffected by shop.server.
     */
    fun  searchPlaces(): Retrofit {
            val interceptor = loggingInterceptor()
            val client = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
            return Retrofit.Builder()
                    .client(client)
                    .baseUrl("https://maps.googleapis.com/maps/api/place/textsearch/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }

}
