package registry

class RegistryKey

fun interface RegistryEntry {
    fun release()
}

/** Entries by key, guarded by lock. release leaves entryMap as it is, since DispatchRunnable 27 walks its keys. */
class RegistryTable {
    val lock = Any()
    val entryMap = HashMap<RegistryKey, RegistryEntry>()

    fun release(entry: RegistryEntry?) {
        // A null entry, as from a missing key, releases nothing and does not throw.
        entry?.release()
    }
}

/** DispatchRunnable 27 releases the entries of filter's keys, or all of them when filter is null, after refresher runs. */
class Registry(val table: RegistryTable, val filter: Collection<RegistryKey>?, private val refresher: Runnable) {
    fun refresh() = refresher.run()
}
