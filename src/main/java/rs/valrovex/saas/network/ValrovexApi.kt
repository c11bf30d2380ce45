/*
 * Declares the backend HTTP calls as a Retrofit interface of suspend functions, so each must run
 * inside a coroutine. Paths resolve against the base URL of the Retrofit instance that builds it.
 * Calls taking a token send it unchanged as the Authorization header, so callers pass the complete
 * header value.
 */
package rs.valrovex.saas.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ValrovexApi {
    @POST("login")
    suspend fun login(@Body body: LoginRequest): AuthResponse

    @POST("register")
    suspend fun register(@Body body: RegisterRequest): AuthResponse

    /**
     * The reply is read as a flat string-to-string map rather than a typed DTO.
     */
    @POST("forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): Map<String, String>

    @GET("app-version")
    suspend fun appVersion(): AppVersionDto

    @GET("profile")
    suspend fun profile(@Header("Authorization") token: String): UserDto

    @GET("mobile/order-history")
    suspend fun orderHistory(
        @Header("Authorization") token: String
    ): PaginatedOrdersDto

    @GET("mobile/tomorrow-menu")
    suspend fun tomorrowMenu(
        @Header("Authorization") token: String
    ): List<MenuItemDto>

    /**
     * mealId fills the {meal} path segment, so 42 requests mobile/meals/42.
     */
    @GET("mobile/meals/{meal}")
    suspend fun mealDetails(
        @Header("Authorization") token: String,
        @Path("meal") mealId: Long
    ): MealDto

    /**
     * The OrderRequest becomes the request body, and the created order comes back as an OrderDto.
     */
    @POST("mobile/orders")
    suspend fun createOrder(
        @Header("Authorization") token: String,
        @Body body: OrderRequest
    ): OrderDto
}
