package mobilescanner

import channels.MethodResult
import events.EventEmitter

/**
 * These exceptions carry no message; the type alone tells which failure happened.
 */
class AlreadyStartedException : Exception()

class CameraOpenException : Exception()

class NoCameraException : Exception()

/** Holds the scanner event stream's sink; null while nobody listens. */
class EventStreamHandler(var sink: EventEmitter? = null)

/** Holds the channel call still waiting for a barcode or an error; it is answered once. */
class ScannerCallbacks(var pendingResult: MethodResult? = null)
