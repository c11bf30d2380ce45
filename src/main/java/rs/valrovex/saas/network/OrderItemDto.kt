/*
 * Serializable order line where every field has a default, so absent JSON keys still decode.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemDto(
    val id: Long? = null,
    val quantity: Int = 1,
    val meal: MealDto? = null,
)
