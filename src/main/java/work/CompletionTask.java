/*
 * Task with a single run method that takes and returns nothing.
 */
package work;

public interface CompletionTask {
    void run();
}
