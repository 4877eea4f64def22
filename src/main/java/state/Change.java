/*
 * Empty marker type; StateListener.onChange receives one per call.
 */
package state;

public interface Change {
}
