package protos

/** A batch-get answer: the time the backend read at, and one entry per requested document. */
class DocumentsResponse(private val readTime: Timestamp, private val documents: List<DocumentProto>) {
    /**
     * For missing documents, this read time also stands as the time their absence was seen.
     */
    fun readTime() = readTime

    fun documentCount() = documents.size

    /**
     * index runs from 0 to documentCount() - 1; anything outside that range throws.
     */
    fun document(index: Int) = documents[index]
}

/** A point in time as the backend sends it. */
class Timestamp(val seconds: Long, val nanos: Int)

/** One requested document: found with its fields and update time, or missing (both null). */
class DocumentProto(val name: String, val fields: Map<String, Any?>?, val updateTime: Timestamp?)
