package channels

/** Answers a message sent over a platform channel. */
fun interface Reply {
    /**
     * message may be null, as its type allows.
     */
    fun reply(message: Any?)
}
