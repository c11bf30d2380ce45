/*
 * Renders the whole UI from AppViewModel's state flow. The `when` picks one screen by priority: a
 * required update first, then login while logged out, then the PIN form while a saved PIN is still
 * locked, and otherwise the tabbed dashboard. The meal dialog, the message dialog and the loading
 * spinner are drawn over that screen inside the same Box. Every user action calls a view-model
 * method directly. Screens keep only typed input, in remembered maps keyed by the field label.
 */
package rs.valrovex.saas

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import rs.valrovex.saas.network.MealDto

/**
 * The position in this list is the tab index Dashboard switches on: 0 menu, 1 today, 2 history,
 * and anything else is the profile. Reordering entries changes which label opens which content.
 */
private val tabs = listOf("Meni" to R.drawable.ic_menu_book, "Danas" to R.drawable.ic_qr, "Istorija" to R.drawable.ic_history, "Profil" to R.drawable.ic_profile)

/**
 * The app's root: the update screen, login and registration, the PIN lock or the dashboard, with the
 * selected meal, messages and the loader over them.
 */
@Composable
fun ValrovexMobileApp(viewModel: AppViewModel = viewModel()) {
    // Each new AppUiState emitted by the view model recomposes the tree from here.
    val state by viewModel.state.collectAsState()
    val session = state.session
    // Stays false after a start with a saved PIN until the PIN is verified or the user logs in.
    var unlocked by rememberSaveable { mutableStateOf(false) }
    // A session restored with a PIN has loginVersion 0 and hasPin true, so neither condition holds
    // and the PIN form shows. After a registration JobsTest sees loginVersion 1, which unlocks.
    // The effect is keyed on both values, so it re-checks whenever either changes. Nothing in this
    // file sets unlocked back to false.
    LaunchedEffect(state.loginVersion, session) { if (state.loginVersion > 0 || session.isLoggedIn && !session.hasPin) unlocked = true }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Box {
            when {
                // This branch comes first, so it blocks login and the dashboard as well.
                state.updateRequired -> Form {
                    Text("Potrebno je ažuriranje aplikacije.", style = MaterialTheme.typography.titleLarge)
                    Text("Najnovija verzija: ${state.latestVersionName.orEmpty()}")
                    val uriHandler = LocalUriHandler.current
                    // With a null updateUrl the button does nothing.
                    Button({ state.updateUrl?.let(uriHandler::openUri) }) { Text("Ažuriraj") }
                }
                !session.isLoggedIn -> LoginScreen(viewModel)
                session.hasPin && !unlocked -> Form {
                    Image(painterResource(R.drawable.znak), null, Modifier.size(64.dp))
                    // The map is remembered only while this branch is composed, so leaving the
                    // lock screen drops the typed PIN and email.
                    val fields = remember { mutableStateMapOf<String, String>() }
                    Field(fields, "PIN", secret = true)
                    // verifyPin answers synchronously, and a wrong PIN sets the state message
                    // instead. The refresh is needed because a restored session has an empty
                    // profile until it runs (JobsTest sees profileName "" before it).
                    Button({ if (viewModel.verifyPin(fields["PIN"].orEmpty())) { unlocked = true; viewModel.refresh() } }) { Text("Otključaj") }
                    Text("Zaboravljen PIN?", Modifier.padding(top = 24.dp))
                    Field(fields, "Email")
                    // JobsTest shows this also clears the local PIN, so the session no longer has
                    // hasPin.
                    Button({ viewModel.forgotPin(fields["Email"].orEmpty()) }) { Text("Pošalji novu lozinku") }
                }
                else -> Dashboard(viewModel, state)
            }
            // These overlays are drawn after the screen, so they sit on top in this order: meal
            // dialog, message, spinner.
            state.selectedMeal?.let { MealDialog(viewModel, it) }
            state.message?.let {
                // Dismissing the dialog and pressing its button both clear the message, so the
                // dialog closes either way.
                AlertDialog(viewModel::clearMessage, { TextButton(viewModel::clearMessage) { Text("U redu") } }, text = { Text(it) })
            }
            if (state.loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }
}

@Composable
private fun LoginScreen(viewModel: AppViewModel) {
    // remember, not rememberSaveable, so the login/register choice resets when the activity is
    // recreated.
    var register by remember { mutableStateOf(false) }
    // Both modes share this map, so an Email typed on the login form is still filled in after
    // switching to registration.
    val fields = remember { mutableStateMapOf<String, String>() }
    // An untouched field gives "", never null.
    fun field(label: String) = fields[label].orEmpty()
    Form {
        Image(painterResource(R.drawable.login_meal_saas_bg), null, Modifier.fillMaxWidth().height(140.dp), contentScale = ContentScale.Crop)
        Image(painterResource(R.drawable.znak), null, Modifier.size(64.dp))
        Text(if (register) "Registracija" else "Prijava", style = MaterialTheme.typography.titleLarge)
        // These labels are also the map keys read by field() below, so renaming a label means
        // changing the matching field() call too.
        val labels = if (register) listOf("Ime", "Prezime", "Email", "Telefon", "PIN firme", "Lozinka") else listOf("Email", "Lozinka")
        // The "Lozinka" and "PIN firme" fields are masked; the rest show their text.
        labels.forEach { Field(fields, it, secret = it == "Lozinka" || it == "PIN firme") }
        Button(
            {
                // The arguments follow register's order: first name, last name, email, phone,
                // company PIN, password.
                if (register) viewModel.register(field("Ime"), field("Prezime"), field("Email"), field("Telefon"), field("PIN firme"), field("Lozinka"))
                else viewModel.login(field("Email"), field("Lozinka"))
            },
            Modifier.fillMaxWidth(),
        ) { Text(if (register) "Registruj se" else "Prijavi se") }
        TextButton({ register = !register }) { Text(if (register) "Već imam nalog" else "Nemam nalog, registruj se") }
    }
}

@Composable
private fun Dashboard(viewModel: AppViewModel, state: AppUiState) {
    // A saveable Int, so the open tab survives recreation; 0 (the menu) on first start.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Column {
        // weight(1f) gives the scrolling column all the height the NavigationBar leaves, keeping
        // the bar pinned at the bottom.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(state.profileName, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
                TextButton(viewModel::refresh) { Text("Osveži") }
            }
            when (tab) {
                0 -> {
                    Line(R.drawable.ic_calendar, "Meni za ${state.tomorrowDate}")
                    // The meal ids already in tomorrow's order; with no order for tomorrow the
                    // list is empty and no card gets a check mark.
                    val ordered = state.getTomorrowOrder()?.items.orEmpty().mapNotNull { it.meal?.id }
                    // Menu entries without a meal are skipped.
                    state.menu.mapNotNull { it.meal }.forEach { meal ->
                        Card({ viewModel.openMeal(meal) }, Modifier.fillMaxWidth()) {
                            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(meal.name, fontWeight = FontWeight.Bold)
                                    Text("Cena: ${meal.price.orEmpty()}")
                                }
                                if (meal.id in ordered) Icon(R.drawable.ic_check_circle)
                            }
                        }
                    }
                }
                1 -> {
                    val order = state.getTodayOrder()
                    // With no order for today only this line shows; otherwise its serial number
                    // and then each item below.
                    Line(R.drawable.ic_qr, if (order == null) "Nema porudžbine za danas." else "Redni broj: ${order.serialNumber.orEmpty()}")
                    order?.items?.forEach { Text("${it.quantity} × ${it.meal?.name.orEmpty()}") }
                }
                2 -> {
                    // The count covers every order in state. They are listed in the order state
                    // holds them, which JobsTest checks is newest orderDate first.
                    Line(R.drawable.ic_stats, "Broj porudžbina: ${state.orders.size}")
                    state.orders.forEach { order ->
                        Card(Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(16.dp)) {
                                // take(10) cuts a timestamp such as "yyyy-MM-ddT08:00:00Z" down to
                                // "yyyy-MM-dd"; a bare date is kept whole.
                                Text("${order.orderDate.take(10)} · ${order.status.orEmpty()}", fontWeight = FontWeight.Bold)
                                order.items.forEach { Text("${it.quantity} × ${it.meal?.name.orEmpty()}") }
                            }
                        }
                    }
                }
                else -> {
                    // A null employeeUid shows as an empty value.
                    listOf(
                        "Ime" to state.profileName, "Email" to state.profileEmail, "Telefon" to state.profilePhone,
                        "Firma" to state.companyName, "Status" to state.employeeStatus, "UID" to state.employeeUid.orEmpty(),
                    ).forEach { (label, value) -> Text("$label: $value") }
                    val fields = remember { mutableStateMapOf<String, String>() }
                    Field(fields, "Novi PIN", secret = true)
                    // The view model checks the PIN: JobsTest shows "12" rejected with a
                    // 4-to-6-digit message.
                    Button({ viewModel.savePin(fields["Novi PIN"].orEmpty()) }) { Text("Sačuvaj PIN") }
                    Button(viewModel::logout) { Icon(R.drawable.ic_logout); Text("Odjavi se", Modifier.padding(start = 8.dp)) }
                }
            }
        }
        NavigationBar {
            // The item whose index equals tab is shown as selected; tapping one switches the
            // content above.
            tabs.forEachIndexed { index, (label, icon) ->
                NavigationBarItem(tab == index, { tab = index }, { Icon(icon) }, label = { Text(label) })
            }
        }
    }
}

/**
 * The confirm button chooses the meal for tomorrow and then closes the dialog. JobsTest shows a
 * later choice replaces tomorrow's order instead of adding to it.
 */
@Composable
private fun MealDialog(viewModel: AppViewModel, meal: MealDto) = AlertDialog(
    onDismissRequest = viewModel::closeMeal,
    confirmButton = { Button({ viewModel.chooseMeal(meal.id); viewModel.closeMeal() }) { Text("Izaberi za sutra") } },
    dismissButton = { TextButton(viewModel::closeMeal) { Text("Zatvori") } },
    title = { Text(meal.name) },
    text = {
        Column {
            Text(meal.description.orEmpty())
            // Missing calories show as "-".
            Text("Kalorije: ${meal.calories ?: "-"}")
            Text("Cena: ${meal.price.orEmpty()}")
            // Allergen names are joined with ", ", and an empty list shows "nema".
            Text("Alergeni: ${meal.allergens.joinToString { it.name }.ifEmpty { "nema" }}")
        }
    },
)

/**
 * Shared layout for the update, login and PIN screens: full size, scrollable, content centred with
 * 12 dp between items.
 */
@Composable
private fun Form(content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
    Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    Alignment.CenterHorizontally,
    content,
)

/**
 * The text lives in the caller's map under its label. A label never typed into reads as "", and
 * each keystroke writes the map, which recomposes the field.
 */
@Composable
private fun Field(fields: MutableMap<String, String>, label: String, secret: Boolean = false) = OutlinedTextField(
    fields[label].orEmpty(), { fields[label] = it }, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true,
    visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
)

/**
 * Icons are decorative: no content description, fixed 24 dp.
 */
@Composable
private fun Icon(icon: Int) = Image(painterResource(icon), null, Modifier.size(24.dp))

@Composable
private fun Line(icon: Int, text: String) = Row(verticalAlignment = Alignment.CenterVertically) {
    Icon(icon)
    Spacer(Modifier.size(8.dp))
    Text(text, style = MaterialTheme.typography.titleMedium)
}
