/*
 * Immutable screen state bundling session, profile, menu, orders and update-prompt data, with two
 * lookups that find the order dated today or tomorrow.
 */
package rs.valrovex.saas

import java.time.LocalDate
import rs.valrovex.saas.data.SessionState
import rs.valrovex.saas.network.MealDto
import rs.valrovex.saas.network.MenuItemDto
import rs.valrovex.saas.network.OrderDto

data class AppUiState(
    val session: SessionState = SessionState(),
    val loading: Boolean = false,
    val message: String? = null,
    val profileName: String = "",
    val profileEmail: String = "",
    val profilePhone: String = "",
    val companyName: String = "",
    val employeeStatus: String = "",
    val employeeUid: String? = null,
    val tomorrowDate: String = LocalDate.now().plusDays(1).toString(),
    val menu: List<MenuItemDto> = emptyList(),
    val orders: List<OrderDto> = emptyList(),
    val selectedMeal: MealDto? = null,
    val updateRequired: Boolean = false,
    val updateUrl: String? = null,
    val latestVersionName: String? = null,
    val loginVersion: Int = 0
) {
    /**
     * Matches the first ten characters of orderDate, the yyyy-MM-dd part, against the current date
     * and returns the first hit or null.
     */
    fun getTodayOrder(): OrderDto? =
        orders.firstOrNull { it.orderDate.take(10) == LocalDate.now().toString() }

    fun getTomorrowOrder(): OrderDto? =
        orders.firstOrNull { it.orderDate.take(10) == tomorrowDate }
}
