package rs.valrovex.saas.network

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import rs.valrovex.saas.AppConfig

/**
 * The app's one Retrofit client. The system property "valrovex.api.url" points it at another base
 * URL (ending with a slash); without it AppConfig.API_BASE_URL is used.
 */
object ApiClient {
    private val json = Json { ignoreUnknownKeys = true }

    val api: ValrovexApi = Retrofit.Builder()
        .baseUrl(System.getProperty("valrovex.api.url") ?: AppConfig.API_BASE_URL)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(ValrovexApi::class.java)
}
