package com.loopj.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Java serialization of the cached values to and from the cache files.
 */
class ObjectSerializer {

    private static final ObjectSerializer instance = new ObjectSerializer();

    public static ObjectSerializer instance() {
        return instance;
    }

    public void serializeToOutputStream(OutputStream out, Object value) throws IOException {
        ObjectOutputStream objectOut = new ObjectOutputStream(out);
        objectOut.writeObject(value);
        objectOut.flush();
    }

    public Object deserializeFromInputStream(InputStream in) throws IOException {
        try {
            return new ObjectInputStream(in).readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

}
