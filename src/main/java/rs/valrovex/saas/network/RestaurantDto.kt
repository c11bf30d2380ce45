/*
 * Serializable restaurant with an id and name; neither field has a default, so decoding needs
 * both.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantDto(val id: Long, val name: String)
