// Stands in for the app's backend (the zxt server under /zxt/), which cannot be had: a small working
// replacement on 127.0.0.1 with its state in memory and its catalogue read from data.json beside this file.
package zxt.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ZxtServer {

	/** One endpoint: the form fields and file parts of the request in, the JSON reply out. */
	public interface Handler {
		JsonObject handle(Map<String, String> form, Map<String, byte[]> files) throws Exception;
	}

	/** Endpoints by their name under /zxt/api/, e.g. "getBannerList.action". */
	public final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	/** Users by account; each is a map of string fields (account, password, type, ...). */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	/** The current session token of each account. */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** What GET serves, by path under /zxt/: pages, catalogue pictures, uploaded files. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The crash logs received, in order. */
	public final List<String> crashLogs = new CopyOnWriteArrayList<String>();
	/** What users create, by kind ("tenders", "orders", ...): records of string fields. */
	public final Map<String, List<JsonObject>> records = new ConcurrentHashMap<String, List<JsonObject>>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer http;
	private String base;
	/** The catalogue: one entry per kind, "{base}" in the file replaced by url(). */
	public JsonObject data;

	public ZxtServer() {
		handlers.put("getBannerList.action", (f, u) -> ok(data.get("banners")));
		handlers.put("getServicePhoneList.action", (f, u) -> ok(data.get("phones")));
		handlers.put("checkLogin.action", (f, u) -> code(loggedIn(f) ? "0" : "10"));
		handlers.put("upload/uploadImg.action", (f, u) -> {
			String path = "upload/" + UUID.randomUUID();
			files.put(path, u.get("file"));
			return ok(new JsonPrimitive(base + path));
		});
		handlers.put("upload/uploadLog.action", (f, u) -> {
			crashLogs.add(new String(u.get("file"), UTF_8));
			return code("0");
		});
	}

	public static void main(String[] args) throws IOException {
		System.out.println("serving " + new ZxtServer().start(Integer.parseInt(args[0])).url());
	}

	/** Starts on a free loopback port. */
	public ZxtServer start() throws IOException {
		return start(0);
	}

	public ZxtServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + port() + "/zxt/";
		try (InputStream in = ZxtServer.class.getResourceAsStream("data.json")) {
			String text = new String(in.readAllBytes(), UTF_8);
			for (Matcher m = Pattern.compile("\\{base\\}(pic/[^\"]+)").matcher(text); m.find();)
				files.put(m.group(1), picture(m.group(1)));
			data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
		}
		for (JsonElement p : data.getAsJsonArray("pages"))
			files.put(p.getAsJsonObject().get("path").getAsString(), p.getAsJsonObject().get("html").getAsString().getBytes(UTF_8));
		AccountEndpoints.register(this);
		CatalogueEndpoints.register(this);
		ProviderEndpoints.register(this);
		TenderEndpoints.register(this);
		OrderEndpoints.register(this);
		http.createContext("/zxt/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		((ExecutorService) http.getExecutor()).shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for the app's zxt.server property, e.g. http://127.0.0.1:PORT/zxt/ */
	public String url() {
		return base;
	}

	/** Adds a user: type "1" customer, "2" foreman, "3" supervisor, "4" designer; id, name and balance are filled in. */
	public Map<String, String> addUser(String account, String password, String type) {
		Map<String, String> user = new HashMap<String, String>();
		user.put("account", account);
		user.put("password", password);
		user.put("type", type);
		user.put("id", newId());
		user.put("name", account);
		user.put("money", "0");
		user.put("rong_token", UUID.randomUUID().toString());
		users.put(account, user);
		return user;
	}

	/** The user with this id, or null. */
	public Map<String, String> userById(String id) {
		for (Map<String, String> user : users.values())
			if (user.get("id").equals(id))
				return user;
		return null;
	}

	public List<JsonObject> records(String kind) {
		return records.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<JsonObject>());
	}

	/** A new id, unique within this server. */
	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Makes a new session token for the account, replacing its old one. */
	public String login(String account) {
		String token = UUID.randomUUID().toString();
		sessions.put(account, token);
		return token;
	}

	/** Whether the form's user_session is the current session of its avo.account. */
	public boolean loggedIn(Map<String, String> form) {
		String token = form.get("user_session");
		return token != null && form.get("avo.account") != null && token.equals(sessions.get(form.get("avo.account")));
	}

	/** The form's user when its session is current, else null. */
	public Map<String, String> user(Map<String, String> form) {
		return loggedIn(form) ? users.get(form.get("avo.account")) : null;
	}

	/** Registers an endpoint that answers code 10 unless the session is the account's current one. */
	public void putLoggedIn(String name, Handler h) {
		handlers.put(name, (f, u) -> loggedIn(f) ? h.handle(f, u) : code("10"));
	}

	/** The records of this kind whose field key is value. */
	public List<JsonObject> where(String kind, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : records(kind))
			if (str(r, key).equals(value))
				out.add(r);
		return out;
	}

	/** The logged-in account's record of this kind whose id is avo.id (a follow, a case, a tender), or null. */
	public JsonObject mine(String kind, Map<String, String> form) {
		return loggedIn(form) ? find(where(kind, "account", form.get("avo.account")), "id", form.get("avo.id")) : null;
	}

	/** The order of a tender, found by the tender's id or the order's own. */
	public JsonObject order(String id) {
		JsonObject o = find(records("orders"), "bid_id", id);
		return o != null ? o : find(records("orders"), "id", id);
	}

	/** Sends a new random 6-digit code to the phone (printed on stdout). */
	public String sendSms(String phone) {
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public static JsonObject code(String code) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		return o;
	}

	public static JsonObject ok(JsonElement data) {
		JsonObject o = code("0");
		o.add("data", data);
		return o;
	}

	/** The field as a string, "" when absent. */
	public static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	/** The first of the records whose field key is value, or null. */
	public static JsonObject find(Iterable<? extends JsonElement> all, String key, String value) {
		for (JsonElement e : all)
			if (str(e.getAsJsonObject(), key).equals(value))
				return e.getAsJsonObject();
		return null;
	}

	/** An object of string fields, given as name, value, name, value, ... */
	public static JsonObject row(String... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2)
			o.addProperty(pairs[i], pairs[i + 1]);
		return o;
	}

	/** A copy of these fields of a record ("" when absent). */
	public static JsonObject fields(JsonObject o, String... keys) {
		return fields(k -> str(o, k), keys);
	}

	/** A copy of these fields of a user ("" when absent). */
	public static JsonObject fields(Map<String, String> user, String... keys) {
		return fields(k -> user.getOrDefault(k, ""), keys);
	}

	/** A record of the form's avo.* fields under these names ("" when absent). */
	public static JsonObject form(Map<String, String> form, String... keys) {
		return fields(k -> form.getOrDefault("avo." + k, ""), keys);
	}

	private static JsonObject fields(Function<String, String> get, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.addProperty(k, get.apply(k));
		return o;
	}

	/** Page avo.index (from "1") of the rows, size rows a page; empty past the end. */
	public static JsonArray page(JsonArray all, Map<String, String> form, int size) {
		JsonArray out = new JsonArray();
		int from = (Integer.parseInt(form.getOrDefault("avo.index", "1")) - 1) * size;
		for (int i = from; i >= 0 && i < from + size && i < all.size(); i++)
			out.add(all.get(i));
		return out;
	}

	/** The JSON text of an array of {url} from a list of urls ",u1,u2". */
	public static String urls(String list) {
		JsonArray out = new JsonArray();
		for (String url : list.split(","))
			if (!url.isEmpty())
				out.add(row("url", url));
		return out.toString();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/zxt/".length());
		byte[] body = ex.getRequestBody().readAllBytes(), out = null;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Handler h = path.startsWith("api/") ? handlers.get(path.substring(4)) : null;
			if (h != null && "POST".equals(ex.getRequestMethod())) {
				Map<String, String> form = new HashMap<String, String>();
				Map<String, byte[]> parts = new HashMap<String, byte[]>();
				parse(ex.getRequestHeaders().getFirst("Content-Type"), body, form, parts);
				out = gson.toJson(h.handle(form, parts)).getBytes(UTF_8);
			} else if ("GET".equals(ex.getRequestMethod()) && (out = files.get(path)) != null) {
				type = URLConnection.guessContentTypeFromName(path);
				if (type == null)
					type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
				type = type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type;
			}
			if (out == null)
				status = 404;
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = null;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
		if (out != null)
			ex.getResponseBody().write(out);
		ex.close();
	}

	/** Reads a urlencoded or multipart/form-data body: text fields into form, parts with a filename into files. */
	static void parse(String type, byte[] body, Map<String, String> form, Map<String, byte[]> files) {
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String s = new String(body, ISO_8859_1);
			for (int i = s.indexOf(boundary), j; i >= 0 && (j = s.indexOf(boundary, i + 1)) >= 0; i = j) {
				String part = s.substring(i + boundary.length() + 2, j - 2);
				int h = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part.substring(0, h));
				byte[] value = part.substring(h + 4).getBytes(ISO_8859_1);
				if (!name.find())
					continue;
				if (part.substring(0, h).contains("filename="))
					files.put(name.group(1), value);
				else
					form.put(name.group(1), new String(value, UTF_8));
			}
		} else
			for (String pair : new String(body, UTF_8).split("&")) {
				int e = pair.indexOf('=');
				if (e > 0)
					form.put(URLDecoder.decode(pair.substring(0, e), UTF_8), URLDecoder.decode(pair.substring(e + 1), UTF_8));
			}
	}

	/** A plain-coloured picture standing in for a catalogue picture, its colour taken from its path. */
	static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 160; y++)
				image.setRGB(x, y, path.hashCode() | 0x808080);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
