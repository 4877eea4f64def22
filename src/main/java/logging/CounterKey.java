/*
 * Declares CounterKey, an interface that declares no members of its own.
 */
package logging;

public interface CounterKey {
}
