/*
 * Abstract string-keyed store that puts, gets and removes object values.
 */
package com.loopj.android.http;

abstract class Cache {

    public abstract void put(String key, Object value);

    public abstract Object get(String key, Object value);

    public abstract void remove(String key);

}
