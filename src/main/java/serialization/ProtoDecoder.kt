package serialization

import model.StoredDocument
import model.Version
import protos.DocumentProto
import protos.Timestamp

object ProtoDecoder {
    fun decodeVersion(timestamp: Timestamp) = Version(timestamp.seconds, timestamp.nanos)

    /** A missing document becomes a no-document marker at [readTime], the time its absence was seen. */
    fun decodeDocument(document: DocumentProto, readTime: Version): StoredDocument {
        // Null fields mark a missing document, whose version is the read time.
        val fields = document.fields ?: return StoredDocument(document.name, readTime, null)
        // A found document carries updateTime, so its version is that time, not readTime.
        return StoredDocument(document.name, decodeVersion(document.updateTime!!), fields)
    }
}
