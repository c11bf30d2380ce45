/*
 * Holds an order decoded from JSON, with snake_case keys mapped onto the Kotlin properties.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and order_date are required; a missing serial_number or status becomes null, and missing
 * items an empty list.
 */
@Serializable
data class OrderDto(
    val id: Long,
    @SerialName("order_date") val orderDate: String,
    @SerialName("serial_number") val serialNumber: String? = null,
    val status: String? = null,
    val items: List<OrderItemDto> = emptyList(),
)
