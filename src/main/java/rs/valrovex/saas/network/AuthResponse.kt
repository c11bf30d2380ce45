/*
 * Serializable payload pairing a token string with a UserDto, mapped through
 * kotlinx.serialization.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String,
    val user: UserDto,
)
