/*
 * Sits between callers and both the remote API and the local session store, exposing everything as
 * suspend functions. Login and registration call the API first and then persist the returned
 * token, name and email, which reach observers through the session flow. Data requests take the
 * bare token and add the Bearer prefix themselves. Logout only clears local storage and makes no
 * API call.
 */
package rs.valrovex.saas.data

import kotlinx.coroutines.flow.Flow
import rs.valrovex.saas.AppConfig
import rs.valrovex.saas.network.ApiClient
import rs.valrovex.saas.network.AppVersionDto
import rs.valrovex.saas.network.ForgotPasswordRequest
import rs.valrovex.saas.network.ValrovexApi
import rs.valrovex.saas.network.LoginRequest
import rs.valrovex.saas.network.MealDto
import rs.valrovex.saas.network.MenuItemDto
import rs.valrovex.saas.network.OrderDto
import rs.valrovex.saas.network.OrderItemRequest
import rs.valrovex.saas.network.OrderRequest
import rs.valrovex.saas.network.RegisterRequest
import rs.valrovex.saas.network.UserDto

class AppRepository(
    private val sessionStore: SessionStore,
    private val api: ValrovexApi = ApiClient.api,
) {
    val session: Flow<SessionState> = sessionStore.state

    suspend fun appVersion(): AppVersionDto = api.appVersion()

    suspend fun login(email: String, password: String) {
        val response = api.login(LoginRequest(email, password))
        // Runs only if login returned normally; a thrown error leaves the stored session
        // unchanged.
        sessionStore.saveAuth(response.token, response.user.name, response.user.email)
    }

    suspend fun register(
        firstName: String,
        lastName: String,
        email: String,
        phone: String,
        companyPin: String,
        password: String,
    ) {
        // Every registration sends restaurantId DEFAULT_RESTAURANT_ID. The joined name is trimmed, so an empty last name
        // yields just the first name with no trailing space.
        val response = api.register(
            RegisterRequest(
                restaurantId = AppConfig.DEFAULT_RESTAURANT_ID,
                companyPin = companyPin,
                name = "$firstName $lastName".trim(),
                email = email,
                phone = phone,
                password = password,
            ),
        )
        sessionStore.saveAuth(response.token, response.user.name, response.user.email)
    }

    suspend fun forgotPin(email: String) {
        api.forgotPassword(ForgotPasswordRequest(email))
        // Reached only after the reset request succeeds, so a failed request keeps the existing
        // PIN.
        sessionStore.clearPin()
    }

    suspend fun savePin(pin: String) {
        sessionStore.savePin(pin)
    }

    suspend fun logout() {
        sessionStore.clear()
    }

    /**
     * Passing a token that already starts with Bearer would send the prefix twice.
     */
    suspend fun profile(token: String): UserDto = api.profile("Bearer $token")

    suspend fun tomorrowMenu(token: String): List<MenuItemDto> = api.tomorrowMenu("Bearer $token")

    suspend fun mealDetails(token: String, mealId: Long): MealDto = api.mealDetails("Bearer $token", mealId)

    /**
     * Unwraps the response and returns only its data list.
     */
    suspend fun orderHistory(token: String): List<OrderDto> = api.orderHistory("Bearer $token").data

    /**
     * Wraps the one meal id in a single-item list; the date string is sent unchanged.
     */
    suspend fun orderMeal(token: String, date: String, mealId: Long): OrderDto = api.createOrder(
        token = "Bearer $token",
        body = OrderRequest(
            orderDate = date,
            items = listOf(OrderItemRequest(mealId = mealId)),
        ),
    )
}
