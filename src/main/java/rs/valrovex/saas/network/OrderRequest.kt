/*
 * Serializable order submission: a date string sent under order_date, together with its list of
 * request lines.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderRequest(
    @SerialName("order_date") val orderDate: String,
    val items: List<OrderItemRequest>,
)
