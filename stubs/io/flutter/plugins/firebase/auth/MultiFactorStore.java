// Stand-in for the Flutter auth plugin's multi-factor store: resolvers and assertions by id.
package io.flutter.plugins.firebase.auth;

import authinternal.FactorResolver;
import java.util.HashMap;
import mfa.FactorAssertion;

public class MultiFactorStore {
    public static final HashMap<String, FactorResolver> resolvers = new HashMap<>();
    public static final HashMap<String, FactorAssertion> assertions = new HashMap<>();
}
