/*
 * Declares Mode, an enum with one constant, NONE; Delegate.modeFor returns it.
 */
package policy;

public enum Mode {
    NONE
}
