/*
 * Activity that, on creation, sets its Compose content to ValrovexMobileApp inside ValrovexTheme,
 * so the theme covers the whole UI tree.
 */
package rs.valrovex.saas

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import rs.valrovex.saas.ui.theme.ValrovexTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ValrovexTheme {
                ValrovexMobileApp()
            }
        }
    }
}
