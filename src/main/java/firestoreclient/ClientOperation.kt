package firestoreclient

import java.util.concurrent.Callable

/** One operation on a client's local state, by [kind]: 1 clears the persisted data, 2 deletes the cache's indexes. */
class ClientOperation(private val client: DatabaseClient, private val kind: Int) : Callable<Void?> {
    override fun call(): Void? {
        // Every kind other than 1, not just 2, clears the cache indexes.
        when (kind) {
            1 -> client.persistedData.clear()
            else -> client.cacheIndexes.clear()
        }
        return null
    }
}
