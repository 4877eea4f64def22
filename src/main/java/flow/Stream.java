/*
 * Declares Stream, an interface that declares no members of its own.
 */
package flow;

public interface Stream {
}
