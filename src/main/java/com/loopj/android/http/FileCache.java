/*
 * Keeps each value as a serialized file at <app cache dir>/gaialine/<tag>/<key>, with
 * ObjectSerializer producing and reading the bytes. The constructor builds and creates the
 * directory, and the synchronized methods lock only this instance. Read and write errors are
 * printed and swallowed, so callers see null or no effect.
 */
package com.loopj.android.http;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileCache extends Cache {

    private String rootDir;

    public FileCache(Context context, String tag) {
        this.rootDir = createRootDir(context, tag);
    }

    /**
     * Example: tag "taguser" gives <cacheDir>/gaialine/taguser; mkdirs creates any missing parent
     * folders and does nothing if the folder already exists.
     */
    protected String createRootDir(Context context, String tag) {
        context = context.getApplicationContext();
        File cacheDir = context.getCacheDir();
        String rootDir = cacheDir.getAbsolutePath();
        rootDir += "/gaialine/" + tag;
        cacheDir = new File(rootDir);
        cacheDir.mkdirs();
        return rootDir;
    }

    @Override
    public synchronized void remove(String key) {
        File file = new File(rootDir + "/" + key);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null when the file is absent or reading fails; the tag argument is not used.
     */
    @Override
    public synchronized Object get(String key, Object tag) {
        Object value = null;
        BufferedInputStream inputStream = null;

        File file = new File(rootDir + "/" + key);
        try {
            if (!file.exists()) {
                return value;
            }
            inputStream = new BufferedInputStream(new FileInputStream(file));
            value = ObjectSerializer.instance().deserializeFromInputStream(inputStream);
            return value;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
        }
        return value;
    }

    @Override
    public synchronized void put(String key, Object value) {
        BufferedOutputStream outputStream = null;
        File file = new File(rootDir + "/" + key);
        try {
            // createNewFile leaves an existing file in place; FileOutputStream then truncates it,
            // so the write replaces the old content.
            file.createNewFile();
            // Marks the file for deletion on normal JVM exit, so entries do not outlive the
            // process.
            file.deleteOnExit();
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            ObjectSerializer.instance().serializeToOutputStream(outputStream, value);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closing flushes the buffered bytes to the file.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

}
