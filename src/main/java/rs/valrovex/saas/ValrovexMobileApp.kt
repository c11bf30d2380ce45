package rs.valrovex.saas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun ValrovexMobileApp() { Text("x") }
