/*
 * Kotlinx-serializable user record with required id and name, and optional contact and nested
 * records.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be missing from decoded input; id and name are required.
 */
@Serializable
data class UserDto(
    val id: Long,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val employee: EmployeeDto? = null,
    val restaurant: RestaurantDto? = null,
)
