package camera2

/** Listens to capture results for the checks still waiting in [pendingChecks]. */
class CaptureResultListener {
    /**
     * A check leaves this set once it returns true (TaskRunnable 25).
     */
    val pendingChecks = HashSet<CaptureResultCheck>()
}
