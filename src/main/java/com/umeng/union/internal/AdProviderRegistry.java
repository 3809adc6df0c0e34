/*
 * Keeps one AdProviderFactory per ad type, creating a DefaultAdProvider the first time a type is
 * requested and returning that same instance on every later call.
 */
package com.umeng.union.internal;

import com.umeng.union.api.UMUnionApi;

import java.util.concurrent.ConcurrentHashMap;

public class AdProviderRegistry {

    private static final ConcurrentHashMap<UMUnionApi.AdType, AdProviderFactory> factories = new ConcurrentHashMap<>(8);

    public static AdProviderFactory getFactory(final UMUnionApi.AdType type) {

        if (type == null) {
            throw new IllegalArgumentException("type cant be null!");
        }

        // fast path without locking
        final AdProviderFactory fromMap = factories.get(type);
        if (fromMap != null) {
            return fromMap;
        }

        // The lock and second lookup stop two threads that both missed the unlocked lookup from
        // each creating a provider for the same type.
        synchronized (factories) {

            AdProviderFactory factory = factories.get(type);
            if (factory != null) {
                return factory;
            }

            factory = new DefaultAdProvider(type);
            factories.put(type, factory);

            return factory;
        }
    }

}
