package rs.valrovex.saas.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A menu entry: the meal it refers to and, optionally, the day it is served on.
 */
@Serializable
data class MenuItemDto(
    val id: Long,
    @SerialName("meal_id") val mealId: Long,
    @SerialName("served_on") val servedOn: String? = null,
    val meal: MealDto? = null,
)
