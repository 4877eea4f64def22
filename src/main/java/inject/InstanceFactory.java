/*
 * Declares InstanceFactory, whose get method takes nothing and returns an Object.
 */
package inject;

public interface InstanceFactory {
    Object get();
}
