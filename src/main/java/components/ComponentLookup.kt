package components

import inject.Provider

/** Builds a component from the components it depends on. */
interface ComponentCreator {
    fun createComponent(container: ComponentLookup): Any?
}

/** Where a component finds its dependencies. */
interface ComponentLookup {
    fun get(type: Class<*>): Any?
    fun setOf(key: QualifiedKey): Set<*>
    fun getProvider(type: Class<*>): Provider
    fun getQualified(key: QualifiedKey): Any?
}

/** A dependency's type, told apart by a qualifier; null means unqualified. */
data class QualifiedKey(val qualifier: Class<*>?, val type: Class<*>) {
    companion object {
        /**
         * As a data class, keys are equal when both qualifier and type are, so two unqualified
         * keys of one type match.
         */
        fun unqualified(type: Class<*>) = QualifiedKey(null, type)
    }
}
