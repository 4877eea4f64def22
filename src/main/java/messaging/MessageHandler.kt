package messaging

import channels.Reply

/** Handles auth messages from the platform channel, answering through a [Reply]. */
interface MessageHandler {
    /**
     * Answers through reply rather than a return value; message may be null.
     */
    fun resolveMultiFactorSignIn(message: Any?, reply: Reply)
}
