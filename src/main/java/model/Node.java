/*
 * Declares Node, an interface with no members; Delegate's methods take it.
 */
package model;

public interface Node {
}
