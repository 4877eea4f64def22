package platform;

/** The haptic feedback a caller asks for; performHapticFeedback maps each to a platform constant. */
public enum HapticFeedback {
    /**
     * There are eight kinds, and each one needs its mapping in performHapticFeedback.
     */
    STANDARD,
    LIGHT_IMPACT,
    MEDIUM_IMPACT,
    HEAVY_IMPACT,
    SELECTION_CLICK,
    SUCCESS_NOTIFICATION,
    WARNING_NOTIFICATION,
    ERROR_NOTIFICATION
}
