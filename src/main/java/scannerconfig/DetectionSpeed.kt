package scannerconfig

/**
 * NORMAL scans one frame per timeout window; NO_DUPLICATES scans every frame but skips a result
 * equal to the last one; UNRESTRICTED scans and delivers every frame.
 */
enum class DetectionSpeed { NORMAL, NO_DUPLICATES, UNRESTRICTED }
