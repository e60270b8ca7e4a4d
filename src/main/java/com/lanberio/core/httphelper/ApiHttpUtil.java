package com.lanberio.core.httphelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Sends one request per call and returns the response body as text. In place of a body it returns
 * NOTNET when there is no network, CONNTIMEOUT when the server cannot be reached in time and
 * SOCONNTIMEOUT when the answer does not come in time; a non-2xx answer gives "".
 */
public class ApiHttpUtil {
	/**
	 * These markers come back in place of a body, so callers must compare against them before
	 * parsing.
	 */
	public static final String NOTNET = "not_net";
	public static final String CONNTIMEOUT = "conntimeout";
	public static final String SOCONNTIMEOUT = "soconntimeout";

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 10000;
	/**
	 * Separates the multipart parts. The same value goes into the Content-Type header of every
	 * multipart call.
	 */
	private static final String BOUNDARY = "----lanberio7d4a6d158c9";

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/** GET, with value (if not empty) as one path segment after url */
	public String getMethod(Context context, String url, String value) throws IOException {
		if (value != null && value.length() > 0) {
			// URLEncoder writes a space as '+', which a path reads as a literal plus, so it
			// becomes %20; e.g. "a b" gives "a%20b".
			url = url + "/" + encode(value).replace("+", "%20");
		}
		return execute(context, url, null, null);
	}

	/** GET, with the values as path segments in their order */
	public static String getMethod(Context context, String url, List<String> values) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		for (String value : values) {
			sb.append('/').append(encode(value).replace("+", "%20"));
		}
		return execute(context, sb.toString(), null, null);
	}

	/** GET of url followed directly by value */
	public String getMethods(Context context, String url, String value) throws IOException {
		// value is appended without encoding, so it must already be valid in a URL.
		return execute(context, url + value, null, null);
	}

	/** POST as an urlencoded form, one field per entry; a null value is sent empty */
	public String postMethod(Context context, String url, Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return execute(context, url, "application/x-www-form-urlencoded; charset=UTF-8",
				sb.toString().getBytes("UTF-8"));
	}

	/** multipart POST of the fields and the bitmap as a JPEG file part (none if bitmap is null) */
	public String postWithPic(Context context, String url, Map<String, String> params, String fileName,
			Bitmap bitmap) throws IOException {
		// The whole body is built in memory first, so its length is known for fixed-length
		// streaming.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeFields(body, params);
		if (bitmap != null) {
			// Only used when there is a bitmap; the name is milliseconds plus ".jpg".
			if (fileName == null || fileName.length() == 0) {
				fileName = System.currentTimeMillis() + ".jpg";
			}
			writeFileHead(body, fileName, "image/jpeg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, body);
			body.write("\r\n".getBytes("UTF-8"));
		}
		return execute(context, url, "multipart/form-data; boundary=" + BOUNDARY, writeEnd(body));
	}

	/** multipart POST of the fields and the file */
	public String post(Context context, String url, Map<String, String> params, String fileName, File file)
			throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeFields(body, params);
		writeFile(body, fileName, file);
		return execute(context, url, "multipart/form-data; boundary=" + BOUNDARY, writeEnd(body));
	}

	/** multipart POST of the fields and every file as a part named "file" */
	String postFiles(Context context, String url, Map<String, String> params, List<File> files) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeFields(body, params);
		for (File file : files) {
			// A null name makes each part use its own file's name.
			writeFile(body, null, file);
		}
		return execute(context, url, "multipart/form-data; boundary=" + BOUNDARY, writeEnd(body));
	}

	private static void writeFields(ByteArrayOutputStream body, Map<String, String> params) throws IOException {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are sent as empty fields. Values are written as raw UTF-8 text, not
			// encoded.
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
		}
	}

	private static void writeFileHead(ByteArrayOutputStream body, String fileName, String type) throws IOException {
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
	}

	private static void writeFile(ByteArrayOutputStream body, String fileName, File file) throws IOException {
		if (fileName == null || fileName.length() == 0) {
			fileName = file.getName();
		}
		writeFileHead(body, fileName, "application/octet-stream");
		InputStream in = new FileInputStream(file);
		try {
			copy(in, body);
		} finally {
			in.close();
		}
		body.write("\r\n".getBytes("UTF-8"));
	}

	private static byte[] writeEnd(ByteArrayOutputStream body) throws IOException {
		// The closing "--BOUNDARY--" line ends the body, so it must come after every part.
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
	}

	/**
	 * null becomes an empty string.
	 */
	private static String encode(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	private static String execute(Context context, String url, String contentType, byte[] body)
			throws IOException {
		// Checked before any connection is opened, so an offline device gets NOTNET at once.
		if (!isNetworkConnected(context)) {
			return NOTNET;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestProperty("Accept", "application/json");
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Sends a Content-Length header and streams the body without buffering it again.
			conn.setFixedLengthStreamingMode(body.length);
		}
		try {
			try {
				// A timeout here means the server could not be reached. Later timeouts mean it
				// answered too slowly.
				conn.connect();
			} catch (SocketTimeoutException e) {
				return CONNTIMEOUT;
			}
			try {
				if (body != null) {
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				// Any status outside 200-299 gives an empty string, and the error body is not
				// read.
				if (conn.getResponseCode() / 100 != 2) {
					return "";
				}
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				copy(in, result);
				in.close();
				return result.toString("UTF-8");
			} catch (SocketTimeoutException e) {
				return SOCONNTIMEOUT;
			}
		} finally {
			// Runs on every return path, including the marker returns.
			conn.disconnect();
		}
	}
}
