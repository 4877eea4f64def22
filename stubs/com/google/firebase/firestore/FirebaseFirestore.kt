// Stand-in for the Firestore SDK's database instance: its calls act on the project's own client.
package com.google.firebase.firestore

import app.camera.core.ClientProvider
import com.google.android.gms.tasks.Task
import firestoreclient.DatabaseClient
import java.util.concurrent.Callable

class FirebaseFirestore {
    @JvmField
    val k = ClientProvider()

    /** Disables the network. */
    fun a(): Task<*> = onClient { it.networkEnabled = false }

    /** Enables the network. */
    fun l(): Task<*> = onClient { it.networkEnabled = true }

    /** Terminates the client. */
    fun j(): Task<*> = synchronized(k) {
        k.ensureConfigured()
        k.client!!.terminate()
    }

    private fun onClient(change: (DatabaseClient) -> Unit): Task<*> = synchronized(k) {
        k.ensureConfigured()
        val client = k.client!!
        client.verifyNotTerminated()
        client.asyncQueue.enqueue(Callable { change(client) })
    }
}
