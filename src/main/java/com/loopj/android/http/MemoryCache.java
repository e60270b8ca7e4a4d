package com.loopj.android.http;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory layer; the entries are shared by all instances, since CacheManage makes a new one per
 * call, and live as long as the process.
 */
class MemoryCache extends Cache {

    private static final Map<String, Object> cache = new HashMap<String, Object>();

    @Override
    public void put(String key, Object value) {
        synchronized (cache) {
            cache.put(key, value);
        }
    }

    @Override
    public Object get(String key, Object value) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    @Override
    public void remove(String key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }

}
