/*
 * Enum whose only constant is DEFAULT; there is no other value.
 */
package signals;

public enum Outcome {
    DEFAULT
}
