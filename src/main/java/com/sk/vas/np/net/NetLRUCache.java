/*
 * One shared LruCache for network responses; getInstance creates it lazily under the class lock,
 * so concurrent first calls still get a single instance.
 */
package com.sk.vas.np.net;

import android.util.LruCache;

/**
 * Process-wide cache of responses, keyed by the requests' cache keys.
 */
public class NetLRUCache extends LruCache<String, Object> {

    /**
     * With LruCache's default entry size of one, this caps the cache at 32 entries.
     */
    private static final int MAX_ENTRIES = 32;

    private static NetLRUCache instance;

    private NetLRUCache() {
        super(MAX_ENTRIES);
    }

    public static synchronized NetLRUCache getInstance() {
        if (instance == null) {
            instance = new NetLRUCache();
        }
        return instance;
    }

}
