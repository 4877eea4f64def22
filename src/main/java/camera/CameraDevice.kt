package camera

enum class CameraState { PENDING_OPEN, OPENING_WITH_ERROR, OPENED }

/** A camera device the caller drives. */
interface CameraDevice {
    /**
     * The device's current state, one of the three CameraState values.
     */
    val state: CameraState

    fun reopen(immediately: Boolean)

    fun disconnect()
}

/** Opens cameras through its controller. */
class CameraOpener(val controller: CameraDevice)
