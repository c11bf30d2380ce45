/*
 * Holds the stored login token, user details and local PIN; blank values count as absent.
 */
package rs.valrovex.saas.data

data class SessionState(
    val token: String? = null,
    val userName: String? = null,
    val email: String? = null,
    val localPin: String? = null,
) {
    val isLoggedIn: Boolean
        get() = !token.isNullOrBlank()

    val hasPin: Boolean
        get() = !localPin.isNullOrBlank()
}
