package callbacks

/** Receives the activity a plugin is attached to (null when detached). */
fun interface ActivityCallback {
    /**
     * Receivers must accept null, which comes when the plugin detaches.
     */
    fun accept(activity: Any?)
}
