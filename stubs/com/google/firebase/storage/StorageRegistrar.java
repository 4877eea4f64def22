// Stand-in for Storage's component registrar: builds the storage component from its dependencies.
package com.google.firebase.storage;

import appcore.AppInstance;
import authinternal.AuthProvider;
import components.ComponentLookup;
import inject.Provider;

public class StorageRegistrar {
    /** Storage for one app, reaching auth through a provider. */
    public static final class Component {
        public final AppInstance app;
        public final Provider auth;

        Component(AppInstance app, Provider auth) {
            this.app = app;
            this.auth = auth;
        }
    }

    public static Component a(StorageRegistrar registrar, ComponentLookup lookup) {
        return new Component((AppInstance) lookup.get(AppInstance.class), lookup.getProvider(AuthProvider.class));
    }
}
