package rs.valrovex.saas.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The server's newest release; an update is required when minimumVersionCode is above the app's.
 */
@Serializable
data class AppVersionDto(
    @SerialName("minimum_version_code") val minimumVersionCode: Int,
    @SerialName("version_name") val versionName: String? = null,
    @SerialName("update_url") val updateUrl: String? = null,
)
