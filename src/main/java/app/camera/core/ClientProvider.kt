package app.camera.core

import firestoreclient.DatabaseClient

/** Builds a database's client on first use. Callers hold this object's lock while they configure and use it. */
class ClientProvider {
    var client: DatabaseClient? = null
        private set

    fun ensureConfigured() {
        // Not synchronized itself; without the caller's lock two threads could each build a
        // client.
        if (client == null) client = DatabaseClient()
    }
}
