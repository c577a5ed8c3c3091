/*
 * Exposes a fixed set of six p_2 values, read from the static c fields of other classes, built
 * once on the first getTypes call and then shared.
 */
package com.appodeal.consent.cache;

import kotlin.Lazy;

import util.LazyFactory;

public abstract class CacheRegistry {

    public static final Lazy<p_2[]> types = LazyFactory.create(CacheRegistry::buildTypes);

    public static p_2[] getTypes() {
        return types.getValue();
    }

    /**
     * Each call returns a new array; only the types field caches one.
     */
    public static p_2[] buildTypes() {
        return new p_2[]{
                m_2.c,
                n_2.c,
                o_2.c,
                l_2.c,
                j_2.c,
                k_2.c
        };
    }
}
