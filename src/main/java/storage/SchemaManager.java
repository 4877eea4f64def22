/*
 * Memberless type for the schema manager that EventStore holds.
 */
package storage;

public interface SchemaManager {
}
