/*
 * Drives each AppViewModel action against ApiServer on loopback, starting from a cleared
 * SessionStore. Every action is followed by done(), which waits until the model's launched calls
 * end before the state is read. A second model() over the same application reads the session the
 * first one saved, which is how a restart is simulated here. Expected names, counts and messages
 * come from ApiServer's seed data and replies.
 */
package rs.valrovex.saas

import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rs.valrovex.saas.data.SessionStore
import rs.valrovex.saas.stubs.ApiServer

/** Each job through AppViewModel, with the real repository, session store and ApiClient, against stubs/. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        ApiServer.start()
        // Clearing the stored session makes each test start logged out with no PIN.
        runBlocking { SessionStore(app).clear() }
    }

    /** The state once every call the view model started has ended; only its session collector stays. */
    private fun AppViewModel.done(): AppUiState {
        // If the view model kept another long-running child besides the session collector, this
        // would never hold and idleUntil would fail after 10 s.
        idleUntil { viewModelScope.coroutineContext.job.children.count() == 1 }
        return state.value
    }

    /**
     * Waits for the calls the view model starts on creation, such as the version check, before
     * anything else is done.
     */
    private fun model() = AppViewModel(app).apply { done() }

    private fun marko() = model().apply { login("marko@example.com", "lozinka123"); done() }

    @Test
    fun logInLoadsTheDashboardAndAWrongPasswordShowsTheServerError() {
        val viewModel = model()
        viewModel.login("marko@example.com", "pogrešna")
        // This is ApiServer's 401 message, passed through ApiClient's interceptor into the state.
        assertEquals("Pogrešan email ili lozinka.", viewModel.done().message)
        viewModel.login("marko@example.com", "lozinka123")
        val state = viewModel.done()
        assertTrue(state.session.isLoggedIn)
        assertEquals(listOf("Marko Marković", "marko@example.com", "0601234567", "Primer d.o.o.", "zaposlen", "EMP-0001"),
            listOf(state.profileName, state.profileEmail, state.profilePhone, state.companyName, state.employeeStatus, state.employeeUid))
        // ApiServer serves all three of its meals as tomorrow's menu.
        assertEquals(3, state.menu.size)
        // The seeded order for today holds meals[0].
        assertEquals("Piletina sa povrćem", state.getTodayOrder()!!.items.single().meal!!.name)
        // The history must stay in ApiServer's order, newest orderDate first.
        assertEquals(state.orders.sortedByDescending { it.orderDate }, state.orders)
    }

    @Test
    fun registerChecksTheCompanyPin() {
        val viewModel = model()
        viewModel.register("Ana", "Anić", "ana@example.com", "0611111111", "1234", "tajna123")
        // ApiServer never sends this message, so the 8-digit check runs before any request.
        assertEquals("PIN firme mora imati tačno 8 cifara.", viewModel.done().message)
        viewModel.register("Ana", "Anić", "ana@example.com", "0611111111", "87654321", "tajna123")
        // Eight digits pass the local check, but ApiServer rejects a PIN other than its company
        // PIN with 422.
        assertEquals("Firma sa tim PIN-om nije pronađena.", viewModel.done().message)
        viewModel.register("Ana", "Anić", "ana@example.com", "0611111111", "12345678", "tajna123")
        val state = viewModel.done()
        // One successful registration leaves loginVersion at 1, which is what unlocks the app.
        assertEquals(listOf("Ana Anić", "Primer d.o.o.", 1), listOf(state.profileName, state.companyName, state.loginVersion))
        assertTrue(state.session.isLoggedIn)
    }

    @Test
    fun aSavedPinLocksTheNextStartUntilItIsEntered() {
        val viewModel = marko()
        viewModel.savePin("12")
        assertEquals("PIN mora imati 4 do 6 cifara.", viewModel.done().message)
        viewModel.savePin("1234")
        assertEquals("PIN je sačuvan.", viewModel.done().message)
        // A new model reads the saved session: it is logged in with hasPin, but the profile stays
        // empty until refresh runs.
        val restarted = model()
        assertTrue(restarted.state.value.session.hasPin)
        assertEquals("", restarted.state.value.profileName)
        assertFalse(restarted.verifyPin("4321"))
        assertEquals("PIN nije ispravan.", restarted.state.value.message)
        assertTrue(restarted.verifyPin("1234"))
        restarted.refresh()
        assertEquals("Marko Marković", restarted.done().profileName)
    }

    @Test
    fun forgotPinClearsTheLocalPin() {
        // A freshly registered user is used, so the password ApiServer replaces on forgot-password
        // is not the one marko logs in with.
        val viewModel = model().apply { register("Petar", "Perić", "petar@example.com", "0622222222", "12345678", "tajna123"); done() }
        viewModel.savePin("1234")
        viewModel.done()
        viewModel.forgotPin("petar@example.com")
        // Waits for the session to lose its PIN before done() collects the reply message.
        idleUntil { !viewModel.state.value.session.hasPin }
        assertTrue(viewModel.done().message!!.startsWith("Ako nalog postoji"))
    }

    @Test
    fun aChosenMealIsTomorrowsOnlyOrder() {
        val viewModel = marko()
        // menu[1] is the second seeded meal, whose allergens are the last two of ApiServer's list.
        val meal = viewModel.state.value.menu[1].meal!!
        viewModel.openMeal(meal)
        assertEquals(listOf("Mleko", "Jaja"), viewModel.done().selectedMeal!!.allergens.map { it.name })
        viewModel.closeMeal()
        assertNull(viewModel.state.value.selectedMeal)
        // A first choice is saved for tomorrow, then replaced by the second; ApiServer drops the
        // user's earlier order with the same date.
        viewModel.chooseMeal(1)
        viewModel.done()
        viewModel.chooseMeal(meal.id)
        val state = viewModel.done()
        assertEquals("Porudžbina za sutra je sačuvana.", state.message)
        assertEquals(meal.id, state.getTomorrowOrder()!!.items.single().meal!!.id)
        // Exactly one order carries tomorrow's bare date.
        assertEquals(1, state.orders.count { it.orderDate == LocalDate.now().plusDays(1).toString() })
    }

    @Test
    fun logoutClearsEverything() {
        val viewModel = marko()
        viewModel.savePin("1234")
        viewModel.done()
        viewModel.logout()
        val state = viewModel.done()
        // Apart from the session, every field is back to AppUiState's defaults, and the stored PIN
        // is gone as well.
        assertEquals(AppUiState(session = state.session), state)
        assertFalse(state.session.hasPin)
    }

    @Test
    fun anUpdateIsRequiredAboveVersionOne() {
        // ApiServer reports this as minimumVersionCode. Being above the app's version code, it
        // makes updateRequired true. The finally block removes it so the other tests see the
        // default of 1.
        System.setProperty("valrovex.stub.minimumVersionCode", "2")
        try {
            val state = model().state.value
            assertEquals(listOf(true, "1.1.0", "https://app.example/download"), listOf(state.updateRequired, state.latestVersionName, state.updateUrl))
        } finally {
            System.clearProperty("valrovex.stub.minimumVersionCode")
        }
    }
}
