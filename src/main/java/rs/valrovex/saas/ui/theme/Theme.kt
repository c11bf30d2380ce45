/*
 * Wraps Compose content in a Material 3 theme that always applies one fixed light color scheme,
 * whatever the system dark-mode setting, plus the default type scale.
 */
package rs.valrovex.saas.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Color roles not set here keep lightColorScheme's default values.
 */
private val Colors = lightColorScheme(
    primary = Color(0xFF2563EB),
    onPrimary = Color.White,
    secondary = Color(0xFF16A34A),
    onSecondary = Color.White,
    tertiary = Color(0xFFF59E0B),
    background = Color(0xFFF4F7FB),
    onBackground = Color(0xFF17202A),
    surface = Color.White,
    onSurface = Color(0xFF17202A),
)

@Composable
fun ValrovexTheme(content: @Composable () -> Unit) {
    // Typography() with no arguments supplies Material 3's default text styles.
    MaterialTheme(colorScheme = Colors, typography = Typography(), content = content)
}
