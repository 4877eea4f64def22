/*
 * Declares Resumption, an interface that declares no members of its own.
 */
package coroutines;

public interface Resumption {
}
