package processing

import futures.ResultCompleter

/** A surface output; [closeCompleter] completes its close future once the output is closed. */
class SurfaceOutputEntry {
    /**
     * Null until it is attached; completing it a second time has no further effect.
     */
    var closeCompleter: ResultCompleter? = null
}
