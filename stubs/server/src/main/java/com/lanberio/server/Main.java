// Stand-in for the job site's backend: the HTTP API, files and pages the app uses (see the class comment).
package com.lanberio.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the job site's backend (the HTTP API the app calls through ApiHttpUtil, the files it
 * serves and the HTML pages its WebViews open). It keeps everything in memory: what the app sends is
 * stored, what the HR side and the operators would have entered comes from data.json. Every key K of
 * the app's config.properties is served at /api/&lt;k lower case&gt;; GET path values follow as /v1/v2;
 * answers use the {"code","reason","result"} envelope, code 0 for success.
 * Run: java -jar target/maljob-server.jar stubs/server/server.properties (paths in it are relative to
 * the working directory, the project root).
 */
public class Main {
	static final Gson GSON = new Gson();
	final Properties props = new Properties();
	final Store store = new Store();
	final Map<String, Handler> routes = new HashMap<>();
	JsonObject data;
	Path filesDir, picsDir;
	String baseUrl;
	long fileSeq;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Main m = new Main();
		try (Reader r = Files.newBufferedReader(Path.of(args.length > 0 ? args[0] : "stubs/server/server.properties"))) {
			m.props.load(r);
		}
		m.start();
	}

	void start() throws Exception {
		String host = props.getProperty("host", "127.0.0.1");
		int port = Integer.parseInt(props.getProperty("port", "18080"));
		baseUrl = props.getProperty("base.url", "http://" + host + ":" + port);
		filesDir = Path.of(props.getProperty("files.dir", "stubs/server/target/files"));
		picsDir = Path.of(props.getProperty("pics.dir", "stubs/server/pics"));
		Files.createDirectories(filesDir);
		try (Reader r = Files.newBufferedReader(Path.of(props.getProperty("data", "stubs/server/data.json")))) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		new Api(this).install();
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 50);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("maljob server on " + baseUrl);
	}

	// ---------------------------------------------------------------- HTTP

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A business refusal: answered with a non-zero code and the reason the app shows. */
	static final class Refuse extends RuntimeException {
		final int code;

		Refuse(int code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	/** An answer that is not the plain envelope: a raw body, or extra top-level envelope fields. */
	static final class Out {
		String type;
		byte[] body;
		JsonObject top;
		JsonElement result;

		static Out raw(String type, String body) {
			Out o = new Out();
			o.type = type;
			o.body = body.getBytes(StandardCharsets.UTF_8);
			return o;
		}
	}

	record Part(String name, String fileName, byte[] data) {
	}

	/** One request: its key, the path values after it, the form (or query) fields and the uploaded files. */
	static final class Req {
		String key, accept = "";
		boolean glued; // path value glued to the key (NEWS_DETAIL + id, as the WebView loads it)
		List<String> path = new ArrayList<>();
		Map<String, String> form = new HashMap<>();
		List<Part> files = new ArrayList<>();

		/** The field, or null when it is missing, empty or the text "null". */
		String v(String k) {
			return norm(form.get(k));
		}

		String v(String k, String def) {
			String s = v(k);
			return s == null ? def : s;
		}

		long id(String k) {
			return toLong(v(k));
		}

		int n(String k, int def) {
			long x = toLong(v(k));
			return v(k) == null || (x == 0 && !"0".equals(v(k))) ? def : (int) x;
		}

		String seg(int i) {
			return i < path.size() ? norm(path.get(i)) : null;
		}

		long segId(int i) {
			return toLong(seg(i));
		}

		int segN(int i, int def) {
			return seg(i) == null ? def : (int) toLong(seg(i));
		}
	}

	static String norm(String s) {
		return s == null || s.isEmpty() || s.equals("null") ? null : s;
	}

	static long toLong(String s) {
		if (s == null) return 0;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(s.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	static double toDouble(String s) {
		try {
			return s == null ? Double.NaN : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	void serve(HttpExchange ex) {
		String path = ex.getRequestURI().getRawPath();
		try {
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring(7));
				return;
			}
			Req r = new Req();
			List<String> segs = new ArrayList<>();
			for (String s : path.split("/"))
				if (!s.isEmpty()) segs.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
			if (segs.size() < 2 || !segs.get(0).equals("api")) {
				send(ex, 404, "text/plain", "not found".getBytes());
				return;
			}
			r.key = segs.get(1).toLowerCase();
			r.path = segs.subList(2, segs.size());
			Matcher m = Pattern.compile("(.*?)(\\d+)").matcher(r.key);
			if (!routes.containsKey(r.key) && m.matches() && routes.containsKey(m.group(1))) {
				r.key = m.group(1);
				r.path = new ArrayList<>(r.path);
				r.path.add(0, m.group(2));
				r.glued = true;
			}
			r.accept = String.valueOf(ex.getRequestHeaders().getFirst("Accept"));
			parseForm(r, ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data")) parseMultipart(r, ct, body);
			else if (body.length > 0) parseForm(r, new String(body, StandardCharsets.UTF_8));
			Handler h = routes.get(r.key);
			System.out.println(ex.getRequestMethod() + " " + path + " " + r.form.keySet() + (r.files.isEmpty() ? "" : " files=" + r.files.size()));
			if (h == null) {
				sendJson(ex, 404, envelope(404, "no such key: " + r.key, null));
				return;
			}
			Object out;
			try {
				synchronized (store) {
					out = h.handle(r);
				}
			} catch (Refuse e) {
				sendJson(ex, 200, envelope(e.code, e.getMessage(), null));
				return;
			}
			if (out instanceof Out o && o.body != null) {
				send(ex, 200, o.type, o.body);
				return;
			}
			JsonObject env = envelope(0, "", out instanceof Out o ? o.result : (JsonElement) out);
			if (out instanceof Out o && o.top != null) o.top.entrySet().forEach(e -> env.add(e.getKey(), e.getValue()));
			sendJson(ex, 200, env);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				sendJson(ex, 500, envelope(500, String.valueOf(e), null));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static JsonObject envelope(int code, String reason, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("reason", reason);
		if (result != null) o.add("result", result);
		return o;
	}

	static void sendJson(HttpExchange ex, int status, JsonObject o) throws Exception {
		send(ex, status, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static void parseForm(Req r, String s) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			r.form.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts become form fields, parts with a file name (or binary parts) files. */
	static void parseMultipart(Req r, String ct, byte[] body) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!m.find()) return;
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
			String n = name.find() ? name.group(1) : "", lower = head.toLowerCase();
			if (head.contains("filename=") || lower.contains("content-type: application/octet-stream")
					|| lower.contains("content-type: image/") || lower.contains("content-type: audio/")) {
				if (content.length > 0) r.files.add(new Part(n, fileName(head), content));
			} else {
				r.form.put(n, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static String fileName(String head) {
		Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
		return f.find() ? f.group(1) : "";
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		if (from < 0) return -1;
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- files

	void serveFile(HttpExchange ex, String name) throws Exception {
		name = URLDecoder.decode(name, StandardCharsets.UTF_8);
		Path f = filesDir.resolve(name).normalize();
		if (!f.startsWith(filesDir) || !Files.isRegularFile(f)) f = picsDir.resolve(name).normalize();
		if (name.contains("..") || !Files.isRegularFile(f)) {
			send(ex, 404, "text/plain", "no such file".getBytes());
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		if (name.endsWith(".mp3")) type = "audio/mpeg";
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
	}

	/** Absolute URL of a file shipped beside the server (pics/) or stored from an upload. */
	String url(String name) {
		return name == null || name.isEmpty() ? "" : baseUrl + "/files/" + name;
	}

	/** Stores an uploaded file and returns its name under /files/. */
	synchronized String save(Part p) throws Exception {
		String ext = "";
		String fn = new File(p.fileName()).getName();
		int dot = fn.lastIndexOf('.');
		if (dot >= 0 && fn.length() - dot <= 5) ext = fn.substring(dot).toLowerCase();
		if (ext.isEmpty()) ext = p.data().length > 3 && (p.data()[0] & 0xff) == 0x89 ? ".png" : ".jpg";
		String name = System.currentTimeMillis() + "-" + (++fileSeq) + ext;
		Files.write(filesDir.resolve(name), p.data());
		return name;
	}

	/** A small copy of a stored picture (the icoPath of posts and albums); the picture itself if it can't be read. */
	String thumb(String name) {
		try {
			BufferedImage img = ImageIO.read(filesDir.resolve(name).toFile());
			if (img == null) return name;
			int max = 200;
			double k = Math.min(1.0, (double) max / Math.max(img.getWidth(), img.getHeight()));
			int w = Math.max(1, (int) (img.getWidth() * k)), h = Math.max(1, (int) (img.getHeight() * k));
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			t.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			String tn = "t-" + name.replaceAll("\\.[^.]*$", "") + ".jpg";
			ImageIO.write(t, "jpg", filesDir.resolve(tn).toFile());
			return tn;
		} catch (Exception e) {
			return name;
		}
	}

	// ---------------------------------------------------------------- chat server accounts

	/** Creates or updates the chat server's account of a user through the command named in server.properties. */
	void chatAccount(String user, String password) {
		String cmd = props.getProperty("chat.account.command", "stubs/prosody/account");
		try {
			List<String> argv = new ArrayList<>(Arrays.asList(cmd.trim().split("\\s+")));
			if (!new File(argv.get(0)).exists()) {
				System.out.println("chat account " + user + ": " + argv.get(0) + " is missing, skipped");
				return;
			}
			argv.add(user);
			argv.add(password);
			Process p = new ProcessBuilder(argv).redirectErrorStream(true).start();
			boolean done = p.waitFor(60, TimeUnit.SECONDS);
			String out = new String(p.getInputStream().readNBytes(4000), StandardCharsets.UTF_8);
			if (!done) p.destroy();
			if (!done || p.exitValue() != 0) System.out.println("chat account " + user + " failed: " + out);
		} catch (Exception e) {
			System.out.println("chat account " + user + " failed: " + e);
		}
	}

	// ---------------------------------------------------------------- store and JSON helpers

	/** A generic in-memory store: named tables of JSON rows, each with a numeric "id". */
	static final class Store {
		final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
		final Map<String, Long> seq = new HashMap<>();

		List<JsonObject> all(String t) {
			return tables.computeIfAbsent(t, k -> new ArrayList<>());
		}

		Stream<JsonObject> q(String t) {
			return new ArrayList<>(all(t)).stream();
		}

		JsonObject add(String t, JsonObject row) {
			long id = row.has("id") ? row.get("id").getAsLong() : seq.getOrDefault(t, 0L) + 1;
			seq.put(t, Math.max(id, seq.getOrDefault(t, 0L)));
			row.addProperty("id", id);
			all(t).add(row);
			return row;
		}

		JsonObject get(String t, long id) {
			return first(t, r -> r.get("id").getAsLong() == id);
		}

		JsonObject first(String t, Predicate<JsonObject> p) {
			return all(t).stream().filter(p).findFirst().orElse(null);
		}

		int remove(String t, Predicate<JsonObject> p) {
			int n = all(t).size();
			all(t).removeIf(p);
			return n - all(t).size();
		}
	}

	/** Builds an object from key/value pairs; null values are left out. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
		return o;
	}

	static JsonElement json(Object v) {
		if (v instanceof JsonElement e) return e;
		if (v instanceof Number n) return new JsonPrimitive(n);
		if (v instanceof Boolean b) return new JsonPrimitive(b);
		if (v instanceof List<?> l) {
			JsonArray a = new JsonArray();
			l.forEach(x -> a.add(json(x)));
			return a;
		}
		return v == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(v));
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
	}

	static String s(JsonObject o, String k, String def) {
		String v = s(o, k);
		return v == null ? def : v;
	}

	static long l(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsLong();
	}

	static double d(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? Double.NaN : o.get(k).getAsDouble();
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	static List<JsonObject> rows(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		if (a != null) a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	static JsonArray array(Stream<? extends JsonElement> s) {
		JsonArray a = new JsonArray();
		s.forEach(a::add);
		return a;
	}

	/** One page (1-based) of a list. */
	static <T> Stream<T> page(List<T> l, int pageNo, int pageSize) {
		if (pageSize <= 0) return l.stream();
		return l.stream().skip((long) Math.max(0, pageNo - 1) * pageSize).limit(pageSize);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
