package camerasession

/**
 * A single value, so listeners need not switch on the kind.
 */
enum class SessionErrorKind { SESSION_ERROR_SURFACE_NEEDS_RESET }

/** Hears that a capture session built from [settings] failed. */
fun interface SessionErrorListener {
    fun onError(settings: SessionSettings, kind: SessionErrorKind)
}

/** The settings a capture session is built from; opaque here. */
class SessionSettings

/** Whether a use case is attached to its camera and whether it is active. */
class UseCaseState(var attached: Boolean, var active: Boolean)
