package com.garsavan.internal.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

internal interface LocalStorage

/**
 * Opens its DataStore file when built, so a context that cannot give a files directory throws here.
 */
internal class LocalStorageImpl(context: Context) : LocalStorage {
    private val file = File(context.filesDir!!, "garsavan.preferences_pb")
    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create { file }
}

/**
 * Keeps nothing after the process ends.
 */
internal class InMemoryLocalStorage : LocalStorage
