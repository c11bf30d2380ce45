/*
 * Holds the app's screen state as one AppUiState flow and drives every screen action through
 * AppRepository. At creation it checks the minimum app version and starts collecting the stored
 * session; each session emission is copied into the state. Most actions go through runApi, which
 * launches a coroutine, toggles the loader and turns thrown exceptions into a user message.
 * Logged-in data (profile, tomorrow's menu, order history) is loaded together by loadDashboard
 * after login, registration, ordering and refresh.
 */
package rs.valrovex.saas

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import rs.valrovex.saas.data.AppRepository
import rs.valrovex.saas.data.SessionStore
import rs.valrovex.saas.network.MealDto

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AppRepository(SessionStore(application))
    private val _state = MutableStateFlow(AppUiState())
    val state: StateFlow<AppUiState> = _state.asStateFlow()

    init {
        checkForUpdate()
        viewModelScope.launch {
            repository.session.collect { session ->
                _state.update { it.copy(session = session) }
                // Sessions with a PIN set are not auto-loaded here; they only refresh once an
                // action such as refresh or login is called.
                if (session.isLoggedIn && !session.hasPin) refresh()
            }
        }
    }

    /**
     * Runs without the loader, so a failed version check is silently ignored and updateRequired
     * keeps its previous value.
     */
    fun checkForUpdate() = runApi(showLoader = false) {
        val version = repository.appVersion()
        _state.update {
            it.copy(
                updateRequired = version.minimumVersionCode > BuildConfig.VERSION_CODE,
                updateUrl = version.updateUrl,
                latestVersionName = version.versionName
            )
        }
    }

    fun login(login: String, password: String) = runApi {
        repository.login(login, password)
        loadDashboard()
        // The counter is bumped only after the dashboard loaded, so observers see a fresh value on
        // each successful login even with identical credentials.
        _state.update { it.copy(loginVersion = it.loginVersion + 1) }
    }

    fun register(firstName: String, lastName: String, email: String, phone: String, companyPin: String, password: String) = runApi {
        // require throws IllegalArgumentException before any network call; runApi catches it and
        // shows this text as the message.
        require(companyPin.length == 8 && companyPin.all(Char::isDigit)) { "PIN firme mora imati tačno 8 cifara." }
        repository.register(firstName, lastName, email, phone, companyPin, password)
        loadDashboard()
        _state.update { it.copy(loginVersion = it.loginVersion + 1) }
    }

    fun verifyPin(pin: String): Boolean {
        // Compares against the locally stored PIN only, with no network call and no loader.
        val ok = pin == state.value.session.localPin
        if (!ok) showMessage("PIN nije ispravan.")
        return ok
    }

    fun savePin(pin: String) = runApi {
        require(pin.length in 4..6 && pin.all(Char::isDigit)) { "PIN mora imati 4 do 6 cifara." }
        repository.savePin(pin)
        showMessage("PIN je sačuvan.")
    }

    fun forgotPin(email: String) = runApi {
        repository.forgotPin(email)
        showMessage("Ako nalog postoji, nova lozinka je poslata na email. Prijavi se njom i postavi novi PIN.")
    }

    fun logout() = runApi {
        repository.logout()
        // Resets the whole state, including session, to defaults; the session collector then
        // writes whatever session the store emits next.
        _state.update { AppUiState() }
    }

    fun refresh() = runApi { loadDashboard() }

    fun chooseMeal(mealId: Long) = runApi {
        // Without a token the action ends quietly, with no message shown.
        val token = state.value.session.token ?: return@runApi
        val tomorrow = state.value.tomorrowDate
        val order = repository.orderMeal(token, tomorrow, mealId)
        // Puts the new order first and drops any other order whose first 10 characters of
        // orderDate match, so one order per day remains before the reload.
        _state.update { it.copy(orders = listOf(order) + it.orders.filterNot { existing -> existing.orderDate.take(10) == order.orderDate.take(10) }) }
        loadDashboard()
        showMessage("Porudžbina za sutra je sačuvana.")
    }

    fun openMeal(meal: MealDto) = runApi {
        val token = state.value.session.token ?: return@runApi
        _state.update { it.copy(selectedMeal = repository.mealDetails(token, meal.id)) }
    }

    fun closeMeal() { _state.update { it.copy(selectedMeal = null) } }
    fun clearMessage() { _state.update { it.copy(message = null) } }

    private suspend fun loadDashboard() {
        val token = state.value.session.token ?: return
        // The three calls run one after another; if any throws, nothing below runs and the state
        // keeps its old dashboard values.
        val profile = repository.profile(token)
        val menu = repository.tomorrowMenu(token)
        val orders = repository.orderHistory(token)
        _state.update {
            it.copy(
                profileName = profile.name,
                profileEmail = profile.email.orEmpty(),
                profilePhone = profile.phone.orEmpty(),
                companyName = profile.employee?.company?.name ?: "Nije vezan za firmu",
                employeeStatus = profile.employee?.employmentStatus.orEmpty(),
                employeeUid = profile.employee?.uniqueUid,
                tomorrowDate = LocalDate.now().plusDays(1).toString(),
                menu = menu,
                orders = orders
            )
        }
    }

    private fun showMessage(message: String) = _state.update { it.copy(message = message) }

    // Errors are only reported to the user when the loader is shown.
    private fun runApi(showLoader: Boolean = true, block: suspend () -> Unit) {
        viewModelScope.launch {
            if (showLoader) _state.update { it.copy(loading = true, message = null) }
            // The finally block clears loading even when block throws, and a null exception
            // message falls back to a generic text.
            try { block() } catch (t: Throwable) { if (showLoader) _state.update { it.copy(message = t.message ?: "Došlo je do greške.") } } finally { if (showLoader) _state.update { it.copy(loading = false) } }
        }
    }
}
