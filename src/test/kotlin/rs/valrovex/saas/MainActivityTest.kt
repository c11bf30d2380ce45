/*
 * Starts MainActivity against ApiServer with a cleared session. It then walks through login,
 * choosing tomorrow's meal and the today tab by finding Compose semantics nodes by their text and
 * calling their SetText and OnClick actions. Each Compose root adds itself to roots through
 * ViewRootForTest.onViewCreatedCallback, so the callback must be set before the activity is built.
 */
package rs.valrovex.saas

import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rs.valrovex.saas.data.SessionStore
import rs.valrovex.saas.stubs.ApiServer

/** Drives MainActivity's Compose screens through their semantics, as ui-test would. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val roots = mutableListOf<ViewRootForTest>()

    private fun node(text: String): SemanticsNode {
        var found: SemanticsNode? = null
        idleUntil {
            // Only attached roots are searched, so a dismissed dialog no longer matches.
            // lastOrNull takes the last match, which lets a node in a later root, such as a
            // dialog, win over the same text beneath it. Merged semantics put a field's label and
            // a card's texts onto the node that carries SetText or OnClick.
            found = roots.filter { (it as View).isAttachedToWindow }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                .lastOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            found != null
        }
        return found!!
    }

    /**
     * Finds the text field by its label and replaces its whole text, as typing would.
     */
    private fun type(label: String, text: String) = node(label).config[SemanticsActions.SetText].action!!(AnnotatedString(text))

    /**
     * Throws if the matched node has no click action.
     */
    private fun click(text: String) = node(text).config[SemanticsActions.OnClick].action!!()

    @Test
    fun startsOnTheLoginScreenAndLogsInToTheDashboard() {
        ApiServer.start()
        runBlocking { SessionStore(RuntimeEnvironment.getApplication()).clear() }
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        type("Email", "marko@example.com")
        type("Lozinka", "lozinka123")
        click("Prijavi se")
        // Waiting for this heading confirms the login reached the dashboard's menu tab.
        node("Meni za ${LocalDate.now().plusDays(1)}")
        click("Musaka")
        click("Izaberi za sutra")
        // Closes the confirmation message so the navigation bar can be reached.
        click("U redu")
        click("Danas")
        // The item line from ApiServer's seeded order for today.
        node("1 × Piletina sa povrćem")
    }
}
