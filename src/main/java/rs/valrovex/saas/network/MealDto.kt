/*
 * Serializable meal record returned by the meal-details endpoint; absent optional keys take their
 * declared defaults.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MealDto(
    val id: Long,
    val name: String,
    val description: String? = null,

    @SerialName("image_path")
    val imagePath: String? = null,

    @SerialName("image_url")
    val imageUrl: String? = null,

    val calories: Int? = null,
    val price: String? = null,
    val allergens: List<AllergenDto> = emptyList()
)
