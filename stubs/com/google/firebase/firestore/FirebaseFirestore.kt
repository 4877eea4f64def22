// Stand-in for the Firestore SDK's database instance: its calls act on the project's own client.
package com.google.firebase.firestore

import app.camera.core.ClientProvider
import com.google.android.gms.tasks.Task
import firestoreclient.DatabaseClient
import java.util.concurrent.Callable

class FirebaseFirestore {
    @JvmField
    val clientProvider = ClientProvider()

    /** Disables the network. */
    fun disableNetwork(): Task<*> = onClient { it.networkEnabled = false }

    /** Enables the network. */
    fun enableNetwork(): Task<*> = onClient { it.networkEnabled = true }

    /** Terminates the client. */
    fun terminate(): Task<*> = synchronized(clientProvider) {
        clientProvider.ensureConfigured()
        clientProvider.client!!.terminate()
    }

    private fun onClient(change: (DatabaseClient) -> Unit): Task<*> = synchronized(clientProvider) {
        clientProvider.ensureConfigured()
        val client = clientProvider.client!!
        client.verifyNotTerminated()
        client.asyncQueue.enqueue(Callable { change(client) })
    }
}
