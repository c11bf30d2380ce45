/*
 * Decodes a page of orders from JSON; a missing data key yields an empty list.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedOrdersDto(
    val data: List<OrderDto> = emptyList()
)
