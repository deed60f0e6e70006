/*
 * Builds the Retrofit instances that the app's API interfaces are created from. Each instance gets
 * its own OkHttpClient with a logging interceptor and 60-second read, connect and write timeouts.
 * client and clientRX are built on first read and kept in retrofit and retrofitRx, so later reads
 * share one instance. The location and places clients are built anew on every read or call.
 * server() lets the shop.server system property redirect the api/ and maps/api/ roots, while the
 * three places roots stay fixed.
 */
package co.ixdevia.montagatyprovider.Network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetroWeb {
    // The JVM system property shop.server (e.g. http://127.0.0.1:PORT/) points both API roots at that server
    private fun server(path: String, url: String) = System.getProperty("shop.server")?.plus(path) ?: url
    fun getClient() = client
    fun getClientRX() = clientRX
    fun getLocationClint() = locationClint

    /**
     * Cache for client: null until client is first read, then reused.
     */
    private var retrofit: Retrofit? = null

    @get:JvmName("client") val client: Retrofit
        get() {
            if (retrofit == null) {
                val logging = HttpLoggingInterceptor()
                // HEADERS logs the request lines and headers but no bodies, which carry the
                // passwords.
                logging.level = HttpLoggingInterceptor.Level.HEADERS
                // Replaces the Authorization value with a placeholder in the log.
                logging.redactHeader("Authorization")

                val httpClient = OkHttpClient.Builder()
                // addInterceptor returns the same builder, so the chained timeouts configure
                // httpClient, which build() below turns into the client.
                httpClient.addInterceptor(logging)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)


                retrofit = Retrofit.Builder()
                    .client(httpClient.build())
                    .baseUrl(server("api/", "https://www.provider-store.example/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            // The cast succeeds because the block above assigns retrofit whenever it was null.
            return retrofit as Retrofit
        }

    private var retrofitRx: Retrofit? = null
    /**
     * Same setup as client, plus the RxJava2 call adapter. ServiceApi methods that return Single
     * need a Retrofit built here, because client has no adapter for that return type.
     */
    @get:JvmName("clientRX") val clientRX: Retrofit
        get() {
            if (retrofitRx == null) {
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.HEADERS
                logging.redactHeader("Authorization")

                val httpClient = OkHttpClient.Builder()
                httpClient.addInterceptor(logging)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)


                retrofitRx = Retrofit.Builder()
                    .client(httpClient.build())
                    .baseUrl(server("api/", "https://www.provider-store.example/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            }
            return retrofitRx as Retrofit
        }

    /**
     * Built anew on every read with no cache, and logged at BODY level with no header redaction,
     * so request and response bodies appear in the log. ServiceApi.getLocation's geocode/json path
     * resolves against this maps/api/ root.
     */
    @get:JvmName("locationClint") val locationClint: Retrofit
        get() {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
            val retrofit = Retrofit.Builder()
                .client(httpClient.build())

                .baseUrl(server("maps/api/", "https://maps.google.com/maps/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            return retrofit
        }


    /**
     * A fixed nearby-search root that shop.server does not redirect; each read builds a fresh
     * client, as placesDetails and searchPlaces also do.
     */
    val placesAPI: Retrofit
        get() {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
            val retrofit = Retrofit.Builder()
                .client(httpClient.build())

                .baseUrl("https://maps.googleapis.com/maps/api/place/nearbysearch/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            return retrofit
        }

    val placesDetails: Retrofit
        get() {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
            val retrofit = Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl("https://maps.googleapis.com/maps/api/place/details/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            return retrofit
        }


    /**
     * A function rather than a property, but built the same way, here for the text-search root.
     */
    fun searchPlaces(): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(logging)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
        val retrofit = Retrofit.Builder()
            .client(httpClient.build())

            .baseUrl("https://maps.googleapis.com/maps/api/place/textsearch/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit
    }
}
