/*
 * Checks that getTomorrowOrder and getTodayOrder match orders on the date part of orderDate, with
 * or without a time suffix, and give null when nothing matches.
 */
package rs.valrovex.saas

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import rs.valrovex.saas.network.OrderDto

class AppUiStateTest {
    @Test
    fun todayAndTomorrowMatchTheDatePartOfOrderDate() {
        val today = LocalDate.now()
        val orders = listOf(OrderDto(1, "${today.plusDays(1)}T08:00:00Z"), OrderDto(2, "${today}T08:00:00Z"), OrderDto(3, "${today.minusDays(1)}"))
        assertEquals(listOf(1L, 2L), AppUiState(orders = orders).run { listOf(getTomorrowOrder()!!.id, getTodayOrder()!!.id) })
        // Only yesterday's order is left after the drop, so there is no order for today.
        assertNull(AppUiState(orders = orders.drop(2)).getTodayOrder())
    }
}
