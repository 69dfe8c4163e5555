/*
 * Backend replacement for the app: the app's own backend (http://api.example/api2/ and /api3/) can't
 * be had, so this small server on the JDK's com.sun.net.httpserver serves the paths the app calls
 * (notes/api.md) from state kept in memory, with fixed data from the plain files in stubs/data.
 * It listens on 127.0.0.1:80; the name api.example reaches it through stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts). Tokens are not checked (the app's salts are placeholders).
 * This file holds the HTTP side: start, parameters (query, urlencoded and multipart bodies),
 * uploaded files, generated pictures and the JSON reply.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Backend {

	static final String HOST = "http://api.example";

	/** A request: merged query and body parameters, uploaded files by form field. */
	static final class Req {
		String method;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		/** A parameter, or null when it is missing, "" or "null". */
		String p(String k) {
			String v = params.get(k);
			if (v == null)
				return null;
			v = v.trim();
			return v.length() == 0 || v.equals("null") ? null : v;
		}

		String p(String k, String def) {
			String v = p(k);
			return v == null ? def : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p(k, "").trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A reply that is not JSON. */
	static final class Raw {
		final String type;
		final byte[] body;
		final int status;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer server;
	/** Uploaded files by URL path (/files/...). */
	static final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private static int fileSeq;

	/** Starts the server once per JVM, on port 80 of the address stubs/hosts gives api.example; later calls do nothing
	 *  while it runs. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			if (Data.dir == null)
				Data.load(new File("stubs/data"));
			final HttpServer s = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.example"), 80), 50);
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					serve(ex);
				}
			});
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}
			}));
			// started from a daemon thread so that its dispatcher thread is a daemon too and never keeps the JVM alive
			Thread starter = new Thread(new Runnable() {
				public void run() {
					s.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (Exception e) {
			throw new RuntimeException("backend replacement could not start on api.example:80 (stubs/hosts)", e);
		}
	}

	/** Stops the server, as when the phone's network is down; the next start() serves the same state again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Forgets all users, items, outfits, snaps, trips and uploaded files. */
	public static synchronized void reset() {
		synchronized (Api.class) {
			Api.reset();
			stored.clear();
		}
	}

	/** The last registration code sent to a phone (there is no SMS: it is also printed). */
	public static String smsCode(String mobile) {
		synchronized (Api.class) {
			return Api.codes.get(mobile);
		}
	}

	private static void serve(HttpExchange ex) {
		Raw out;
		try {
			String path = ex.getRequestURI().getRawPath();
			Req r = new Req();
			r.method = ex.getRequestMethod();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				form(q, r.params);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/"))
				multipart(body, ct, r);
			else if (body.length > 0)
				form(new String(body, "UTF-8"), r.params);
			out = route(path, r);
		} catch (Exception e) {
			e.printStackTrace();
			out = json(Api.fail(-1, "服务器错误"));
		}
		try {
			ex.getResponseHeaders().set("Content-Type", out.type);
			ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
			OutputStream os = ex.getResponseBody();
			os.write(out.body);
			os.close();
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	private static Raw route(String path, Req r) throws Exception {
		if (path.startsWith("/api2/") || path.startsWith("/api3/")) {
			String p = path.substring(6);
			while (p.endsWith("/"))
				p = p.substring(0, p.length() - 1);
			Object reply;
			synchronized (Api.class) {
				reply = Api.handle(p, r);
			}
			if (reply == null)
				return new Raw(404, "application/json; charset=utf-8", GSON.toJson(Api.fail(-1, "接口不存在")).getBytes("UTF-8"));
			return reply instanceof Raw ? (Raw) reply : json(reply);
		}
		if (path.startsWith("/files/")) {
			byte[] b;
			synchronized (Api.class) {
				b = stored.get(path);
			}
			if (b != null)
				return new Raw(200, "image/jpeg", b);
		}
		if (path.startsWith("/static/")) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (Data.version.get("url").endsWith(path) && name.equals(Data.version.get("file")))
				return new Raw(200, "application/vnd.android.package-archive", Files.readAllBytes(new File(Data.dir, name).toPath()));
			if (name.endsWith(".png") || name.endsWith(".jpg"))
				return new Raw(200, "image/png", png(path));
		}
		return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
	}

	private static Raw json(Object o) {
		try {
			return new Raw(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static Raw html(String text) {
		try {
			return new Raw(200, "text/html; charset=utf-8", text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps an upload and returns its absolute URL; a new URL each time so that image caches reload. */
	static String store(String kind, String id, byte[] data) {
		String path = "/files/" + kind + "/" + id + "_" + (++fileSeq) + ".jpg";
		stored.put(path, data);
		return HOST + path;
	}

	static void resetFiles() {
		fileSeq = 0;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bo.write(buf, 0, n);
		in.close();
		return bo.toByteArray();
	}

	private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
		for (String pair : s.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	/** multipart/form-data: text fields into params, parts with a filename into files. */
	private static void multipart(byte[] body, String ct, Req r) throws Exception {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find())
			return;
		byte[] delim = ("--" + bm.group(1)).getBytes("ISO-8859-1");
		byte[] next = ("\r\n--" + bm.group(1)).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, "UTF-8");
			int dataStart = headEnd + 4;
			int end = indexOf(body, next, dataStart);
			if (end < 0)
				end = body.length;
			String disp = "";
			for (String line : head.split("\r\n"))
				if (line.toLowerCase().startsWith("content-disposition:"))
					disp = line.substring(line.indexOf(':') + 1);
			Matcher nm = NAME.matcher(disp);
			if (nm.find()) {
				byte[] data = new byte[end - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				if (FILENAME.matcher(disp).find()) {
					if (data.length > 0)
						r.files.put(nm.group(1), data);
				} else {
					r.params.put(nm.group(1), new String(data, "UTF-8"));
				}
			}
			pos = end < body.length ? end + 2 : -1;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** A small plain PNG whose colour comes from the path (placeholder for pictures the data files name). */
	static byte[] png(String path) throws Exception {
		int size = 48, h = path.hashCode();
		int rr = 96 + (h & 0x7f), gg = 96 + ((h >> 8) & 0x7f), bb = 96 + ((h >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				boolean border = x < 3 || y < 3 || x >= size - 3 || y >= size - 3;
				raw.write(border ? rr / 2 : rr);
				raw.write(border ? gg / 2 : gg);
				raw.write(border ? bb / 2 : bb);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		int32(ihdr, size);
		int32(ihdr, size);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void int32(ByteArrayOutputStream o, int v) {
		o.write(v >>> 24);
		o.write(v >>> 16);
		o.write(v >>> 8);
		o.write(v);
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws Exception {
		int32(o, data.length);
		byte[] t = type.getBytes("ISO-8859-1");
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int32(o, (int) crc.getValue());
	}
}
