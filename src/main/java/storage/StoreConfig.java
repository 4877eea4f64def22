/*
 * Memberless config; DEFAULT is one shared instance, built at class initialization.
 */
package storage;

public final class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig();
}
