package query

import model.Version

/** What a transaction has read so far: the first version seen of each document key. */
class TransactionState {
    /**
     * Only the first version per key is kept; a later read must not overwrite it.
     */
    val readVersions = HashMap<String, Version>()
}
