/*
 * Declares HeaderMetadata, an interface that declares no members of its own.
 */
package rpc;

public interface HeaderMetadata {
}
