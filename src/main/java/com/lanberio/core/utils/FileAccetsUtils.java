/*
 * Reads a named asset fully into memory and returns it as text; the stream is closed in the
 * finally block even if reading throws.
 */
package com.lanberio.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的文本文件
 */
public class FileAccetsUtils {

	/** the whole asset as UTF-8 text */
	public static String getStrings(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Decoding once, after all bytes are collected, keeps a UTF-8 character that is split
			// across two reads intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
