package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

/**
 * An allergen listed on a meal.
 */
@Serializable
data class AllergenDto(val id: Long, val name: String)
