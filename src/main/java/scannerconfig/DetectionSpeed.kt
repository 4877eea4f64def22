package scannerconfig

/** NORMAL scans one frame per timeout window; UNRESTRICTED scans and delivers every frame. */
enum class DetectionSpeed { NORMAL, UNRESTRICTED }
