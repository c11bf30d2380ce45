/*
 * Keeps a session token, user name, optional email and local PIN in a Preferences DataStore and
 * exposes them as a flow of SessionState. Each save or clear is one transactional edit, and
 * collectors of state receive the updated values.
 */
package rs.valrovex.saas.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SessionStore(private val context: Context) {

    private val tokenKey = stringPreferencesKey("token")
    private val userNameKey = stringPreferencesKey("user_name")
    private val emailKey = stringPreferencesKey("email")
    private val pinKey = stringPreferencesKey("local_pin")

    /**
     * Absent keys map to null fields, so an empty store yields a SessionState with all four values
     * null.
     */
    val state: Flow<SessionState> = context.sessionDataStore.data.map { prefs ->
        SessionState(
            token = prefs[tokenKey],
            userName = prefs[userNameKey],
            email = prefs[emailKey],
            localPin = prefs[pinKey],
        )
    }

    suspend fun saveAuth(token: String, name: String, email: String?) {
        context.sessionDataStore.edit { prefs ->
            prefs[tokenKey] = token
            prefs[userNameKey] = name
            // A null email leaves any previously stored email in place rather than removing it.
            email?.let { prefs[emailKey] = it }
        }
    }

    suspend fun savePin(pin: String) {
        context.sessionDataStore.edit { prefs ->
            prefs[pinKey] = pin
        }
    }

    suspend fun clearPin() {
        context.sessionDataStore.edit { prefs ->
            prefs.remove(pinKey)
        }
    }

    /**
     * Removes every key, PIN included, whereas clearPin drops only the PIN.
     */
    suspend fun clear() {
        context.sessionDataStore.edit { it.clear() }
    }
}
