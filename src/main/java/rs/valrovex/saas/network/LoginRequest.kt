/*
 * Serializable credential pair sent as the login endpoint's POST body.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val login: String,
    val password: String
)
