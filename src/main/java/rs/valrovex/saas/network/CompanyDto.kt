/*
 * Serializable record of a company's numeric id and name, mapped through kotlinx.serialization.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.Serializable

@Serializable
data class CompanyDto(
    val id: Long,
    val name: String,
)
