/*
 * Carries registration details as JSON, with restaurantId and companyPin written under the
 * snake_case keys restaurant_id and company_pin.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    @SerialName("restaurant_id") val restaurantId: Long,
    @SerialName("company_pin") val companyPin: String,
    val name: String,
    val email: String,
    val phone: String,
    val password: String
)
