package app.camera.core

import concurrent.PendingResult

/** Holds the future that a callable's outcome goes into (TaskRunnable 22). */
class FutureHolder(val future: PendingResult)
