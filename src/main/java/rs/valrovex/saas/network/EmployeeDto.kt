/*
 * Describes an employee record exchanged as JSON through kotlinx.serialization, with SerialName
 * mapping snake_case keys to camelCase properties.
 */
package rs.valrovex.saas.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs id and full_name present; absent optional keys take their defaults, so active
 * becomes true.
 */
@Serializable
data class EmployeeDto(
    val id: Long,
    @SerialName("unique_uid") val uniqueUid: String? = null,
    @SerialName("full_name") val fullName: String,
    val email: String? = null,
    val phone: String? = null,
    @SerialName("company_id") val companyId: Long? = null,
    @SerialName("employment_status") val employmentStatus: String? = null,
    val active: Boolean = true,
    val company: CompanyDto? = null
)
