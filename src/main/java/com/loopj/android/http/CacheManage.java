/*
 * Two-level store over MemoryCache and FileCache behind one shared instance: puts and removes go
 * to both levels, and gets try memory first and fall back to the file store. Each key gets its own
 * file-store folder named "tag" plus the key. instance(context) must run before the other methods,
 * because they read the static context it sets.
 */
package com.loopj.android.http;

import android.content.Context;
import android.util.Log;

public class CacheManage extends Cache {

    private static CacheManage instance;
    private static Context mContext;
    private static final String TAG = "CacheManage.class";

    /**
     * Creates the shared object only once, but replaces the stored context on every call, so the
     * latest caller's context is the one used.
     */
    public static CacheManage instance(Context context) {
        if (instance == null) {
            instance = new CacheManage();
        }
        mContext = context;
        return instance;
    }

    @Override
    public Object get(String key, Object tag) {
        MemoryCache memoryCache = new MemoryCache();
        Object result = null;
        // A null from memory counts as a miss, so it always leads to the file lookup.
        Object memoryCacheTemp = memoryCache.get(key, tag);
        if (memoryCacheTemp != null) {
            Log.i(TAG, "memoryCache is " + memoryCacheTemp);
            result = memoryCacheTemp;
        } else {
            FileCache fileCache = new FileCache(mContext, "tag" + key);
            Object fileCacheTemp = fileCache.get(key, tag);
            if (fileCacheTemp != null) {
                Log.i(TAG, "fileCacheTemp is " + fileCacheTemp);
                result = fileCacheTemp;
            }
        }
        return result;
    }

    @Override
    public void put(String key, Object tag) {
        MemoryCache memoryCache = new MemoryCache();
        memoryCache.put(key, tag);
        FileCache fileCache = new FileCache(mContext, "tag" + key);
        fileCache.put(key, tag);
    }

    @Override
    public void remove(String key) {
        MemoryCache memoryCache = new MemoryCache();
        memoryCache.remove(key);
        FileCache fileCache = new FileCache(mContext, "tag" + key);
        fileCache.remove(key);
    }

    /**
     * The tag is matched by identity against the two class objects; any other tag removes nothing.
     */
    public void remove(String key, Object tag) {
        if (MemoryCache.class == tag) {
            MemoryCache memoryCache = new MemoryCache();
            memoryCache.remove(key);
        } else if (FileCache.class == tag) {
            FileCache fileCache = new FileCache(mContext, "tag" + key);
            fileCache.remove(key);
        }
    }
}
