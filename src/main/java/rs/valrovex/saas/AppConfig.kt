/*
 * Compile-time constants for the backend and web base addresses and a default restaurant id.
 */
package rs.valrovex.saas

object AppConfig {
    const val API_BASE_URL = "https://app.example/api/"
    const val WEB_BASE_URL = "https://app.example/"
    const val DEFAULT_RESTAURANT_ID = 1L
}
