/*
 * Serializable request line naming a meal by its id, sent under the key meal_id, with a quantity.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderItemRequest(
    @SerialName("meal_id") val mealId: Long,
    val quantity: Int = 1,
)
