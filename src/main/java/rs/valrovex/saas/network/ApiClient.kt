package rs.valrovex.saas.network

import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import rs.valrovex.saas.AppConfig

/**
 * The app's one Retrofit client. The system property "valrovex.api.url" points it at another base
 * URL (ending with a slash); without it AppConfig.API_BASE_URL is used. A non-2xx reply throws with
 * the server's "message", so the screens show it.
 */
object ApiClient {
    private val json = Json { ignoreUnknownKeys = true }

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request()).also { response ->
            if (!response.isSuccessful) {
                val body = response.body?.string().orEmpty()
                throw IOException(runCatching { json.parseToJsonElement(body).jsonObject["message"]!!.jsonPrimitive.content }.getOrNull() ?: "HTTP ${response.code}")
            }
        }
    }.build()

    val api: ValrovexApi = Retrofit.Builder()
        .baseUrl(System.getProperty("valrovex.api.url") ?: AppConfig.API_BASE_URL)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(ValrovexApi::class.java)
}
