package model

/**
 * A document as the client holds it at [version]: found with its [data], or a no-document marker
 * (data null) recording that the document did not exist.
 */
class StoredDocument(
    val key: String,
    val version: Version,
    val data: Map<String, Any?>?,
    private val localMutations: Boolean = false,
) {
    fun isFoundDocument() = data != null

    /**
     * Exactly one of isFoundDocument and isNoDocument is true, as both test whether data is null.
     */
    fun isNoDocument() = data == null

    /** True while the document carries local writes that the backend has not confirmed yet. */
    fun hasLocalMutations() = localMutations
}
