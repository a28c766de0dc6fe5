// Stand-in of the app's server (the jc/... API) for tests and tries. Everything is kept in memory:
// the data is seeded from stubs/server/seed.json (read relative to the working directory), every
// picture is one plain placeholder PNG, and uploaded files are kept under generated names.
package jc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JcServer {
	public static final int DEFAULT_PORT = 18080;
	public static final int PAGE_SIZE = 10;
	public static final String SEED = "stubs/server/seed.json";

	/** One call of the API. It returns the value sent as "result", or throws Fail. */
	public interface Call {
		Object handle(Request req) throws Exception;
	}

	/** A failed call; its message is sent as "msg". */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** A call's path (e.g. "jc/jc_main/no_login"), its query and form parameters, and its files. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, Upload> files = new HashMap<String, Upload>();

		Request(String path) {
			this.path = path;
		}

		/** The parameter, or "" when it was not sent. */
		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** An uploaded file, kept under name and served at /upload/name. */
	public static class Upload {
		public String name;
		public String fileName;
		public String type;
		public byte[] data;
	}

	private static final Map<String, Call> calls = new HashMap<String, Call>();
	private static final Map<String, Upload> uploads = new HashMap<String, Upload>();
	/** The state: one entry per kind, as in seed.json. */
	static JSONObject db;
	private static HttpServer server;
	private static int port;
	private static byte[] png;
	private static int uploadCount;

	static {
		// The calls are registered here, with the screens that make them.
		MainCalls.register();
		NewsCalls.register();
		ForumCalls.register();
		FriendsCalls.register();
		FindCalls.register();
		ShopCalls.register();
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("JcServer: " + base());
	}

	/** Starts the server on DEFAULT_PORT once per JVM; later calls only return the port. */
	public static synchronized int start() {
		if (server == null) {
			start(DEFAULT_PORT);
		}
		return port;
	}

	private static synchronized void start(int p) {
		try {
			db = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(new Color(0xCCCCCC));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bytes);
			png = bytes.toByteArray();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
			server.createContext("/", JcServer::handle);
			server.start();
			port = server.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(SEED, e);
		}
	}

	public static void register(String path, Call call) {
		calls.put(path, call);
	}

	/** http://127.0.0.1:port/ */
	public static String base() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** Turns a path of this server ("img/news1.png", or several joined by commas) into absolute URLs. */
	public static String url(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : path.split(",")) {
			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(part.startsWith("http") ? part : base() + part.replaceFirst("^/+", ""));
		}
		return sb.toString();
	}

	public static String uploadUrl(String name) {
		return base() + "upload/" + name;
	}

	/**
	 * The stored items of a kind (e.g. "news"); the array itself, so a change stays. A kind the seed
	 * has not is made empty on first use.
	 */
	public static JSONArray list(String kind) {
		if (!db.has(kind)) {
			try {
				db.put(kind, new JSONArray());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		return db.optJSONArray(kind);
	}

	/** The stored items of a kind whose key has the value. */
	public static JSONArray where(String kind, String key, String value) {
		JSONArray found = new JSONArray();
		JSONArray all = list(kind);
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString(key).equals(value)) {
				found.put(all.optJSONObject(i));
			}
		}
		return found;
	}

	/** The stored item of a kind whose key has the value, or Fail. */
	public static JSONObject item(String kind, String key, String value) {
		JSONArray items = list(kind);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		throw new Fail("没有找到相关数据");
	}

	/** The signed-in user with this auid and user_key, or Fail. */
	public static JSONObject user(String auid, String userKey) {
		JSONArray users = list("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);
			if (user.optString("auid").equals(auid) && userKey.length() != 0
					&& user.optString("user_key").equals(userKey)) {
				return user;
			}
		}
		throw new Fail("user_key无效，请重新登录");
	}

	public static JSONObject user(Request req) {
		return user(req.get("auid"), req.get("user_key"));
	}

	/** Gives the user a fresh user_key (on signing in) and returns it. */
	public static String newUserKey(JSONObject user) throws JSONException {
		String key = UUID.randomUUID().toString().replace("-", "");
		user.put("user_key", key);
		return key;
	}

	/** The items of a page ("1" is the first, "" means "1") of PAGE_SIZE items. */
	public static JSONArray page(JSONArray items, String page) {
		int p = page == null || page.length() == 0 ? 1 : Math.max(1, Integer.parseInt(page));
		JSONArray slice = new JSONArray();
		for (int i = (p - 1) * PAGE_SIZE; i < items.length() && i < p * PAGE_SIZE; i++) {
			slice.put(items.opt(i));
		}
		return slice;
	}

	/** A copy to hand out, with every picture path ("img/...") made an absolute URL. */
	public static JSONObject out(JSONObject item) throws JSONException {
		return (JSONObject) copy(item);
	}

	public static JSONArray out(JSONArray items) throws JSONException {
		return (JSONArray) copy(items);
	}

	private static Object copy(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject from = (JSONObject) value;
			JSONObject to = new JSONObject();
			Iterator<String> keys = from.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				to.put(key, copy(from.get(key)));
			}
			return to;
		}
		if (value instanceof JSONArray) {
			JSONArray from = (JSONArray) value;
			JSONArray to = new JSONArray();
			for (int i = 0; i < from.length(); i++) {
				to.put(copy(from.get(i)));
			}
			return to;
		}
		if (value instanceof String && ((String) value).startsWith("img/")) {
			return url((String) value);
		}
		return value;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			if (path.startsWith("img/")) {
				send(ex, 200, "image/png", png);
				return;
			}
			if (path.startsWith("upload/")) {
				Upload upload = uploads.get(path.substring(7));
				if (upload == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, upload.type, upload.data);
				}
				return;
			}
			JSONObject answer = new JSONObject();
			try {
				Request req = read(ex, path);
				Call call = calls.get(path);
				if (call == null) {
					throw new Fail("未知的接口：" + path);
				}
				Object result = call.handle(req);
				answer.put("ret", 0);
				answer.put("msg", "成功");
				answer.put("result", result == null ? new JSONObject() : result);
			} catch (Exception e) {
				if (!(e instanceof Fail)) {
					e.printStackTrace();
				}
				answer = new JSONObject();
				answer.put("ret", 1);
				answer.put("msg", e instanceof Fail ? e.getMessage() : "服务器出错：" + e);
			}
			send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length != 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	private static Request read(HttpExchange ex, String path) throws IOException {
		Request req = new Request(path);
		form(req, ex.getRequestURI().getRawQuery());
		// A password is taken from the request's body only, never from its address.
		req.params.remove("password");
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				multipart(req, body, m.group(1));
			}
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			form(req, new String(body, StandardCharsets.UTF_8));
		}
		return req;
	}

	private static void form(Request req, String query) {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			req.params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void multipart(Request req, byte[] body, String boundary) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		int at = indexOf(all, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			int next = indexOf(all, delimiter, start);
			int head = indexOf(all, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(all, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(all, head + blank.length, next);
			String name = find(headers, "[; ]name=\"([^\"]*)\"");
			String fileName = find(headers, "filename=\"([^\"]*)\"");
			if (fileName == null) {
				req.params.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				Upload upload = new Upload();
				int dot = fileName.lastIndexOf('.');
				upload.name = "up" + (++uploadCount) + (dot < 0 ? "" : fileName.substring(dot));
				upload.fileName = fileName;
				upload.type = URLConnection.guessContentTypeFromName(fileName);
				if (upload.type == null) {
					upload.type = "application/octet-stream";
				}
				upload.data = data;
				uploads.put(upload.name, upload);
				req.files.put(name, upload);
			}
			at = next;
		}
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}
}
