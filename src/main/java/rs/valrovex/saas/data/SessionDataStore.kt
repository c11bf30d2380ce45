/*
 * Gives every Context access to one shared Preferences DataStore that holds session data.
 */
package rs.valrovex.saas.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate builds the store once per process, so all Contexts read and write the
 * same file.
 */
internal val Context.sessionDataStore: DataStore<Preferences> by preferencesDataStore(name = "valrovex_session")
