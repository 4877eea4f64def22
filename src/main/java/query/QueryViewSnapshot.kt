package query

import model.StoredDocument

/** The documents a query's view held at one moment. */
class QueryViewSnapshot(val documents: List<StoredDocument>)
