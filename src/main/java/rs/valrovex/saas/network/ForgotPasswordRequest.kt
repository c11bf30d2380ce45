/*
 * A JSON body holding one required email string with no default.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(
    val email: String
)
