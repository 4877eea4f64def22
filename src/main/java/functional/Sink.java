/*
 * Declares Sink, whose accept method takes one Object and returns nothing.
 */
package functional;

public interface Sink {
    void accept(Object value);
}
