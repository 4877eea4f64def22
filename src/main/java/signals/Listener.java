/*
 * Empty marker type; EventSink's addListener and removeListener take it.
 */
package signals;

public interface Listener {
}
