// Stand-in for the app's server, its picture hosts and the sign-in APIs its code calls: answers
// api.server.example (index.php API and HTML pages), app.example and media.example (pictures, the
// update package, audio, the mall and event pages), api.weibo.com (users/show.json) and
// api.weixin.qq.com (sns/oauth2/access_token, sns/userinfo) on 127.0.0.1 ports 80 and 443, from the
// sample content in data.json and the state the requests build up.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8", HTML = "text/html; charset=utf-8";
	private static final char[] PASS = "standin".toCharArray();
	private static final Object LOCK = new Object();
	private static boolean started;
	private static JsonObject data;
	private static final Map<String, Integer> uids = new HashMap<>();        // imei -> uid
	private static final Set<String> imeis = new LinkedHashSet<>();          // noted by type 21
	private static final Map<String, Integer> praises = new HashMap<>();     // "0:aid" / "1:naid" -> count
	private static final Set<String> praisedBy = new HashSet<>();            // "0:aid:uid"
	private static final List<String[]> comments = new ArrayList<>();       // {article key, uid, text}
	private static final List<String> logins = new ArrayList<>(), dumps = new ArrayList<>(), failures = new ArrayList<>(), unsized = new ArrayList<>();
	private static final Map<String, String> wxTokens = new HashMap<>();     // access token -> openid

	private record Reply(int code, String type, byte[] body) {
		Reply(int code, String type, String body) { this(code, type, body.getBytes(StandardCharsets.UTF_8)); }
	}

	public static synchronized void start() {
		if (started) return;
		HttpServer http = null;
		try {
			Path dataFile = System.getProperty("standin.data") != null ? Paths.get(System.getProperty("standin.data")) : home().resolve("data.json");
			try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) { data = JsonParser.parseReader(r).getAsJsonObject(); }
			for (JsonElement e : data.getAsJsonArray("articles")) praises.put("0:" + str(e, "a_id"), e.getAsJsonObject().get("a_praisecount").getAsInt());
			for (JsonElement e : data.getAsJsonArray("paperarticles")) praises.put("1:" + str(e, "na_id"), e.getAsJsonObject().get("na_praisecount").getAsInt());
			Path p12 = dataFile.toAbsolutePath().resolveSibling("stub.p12");
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(Files.exists(p12) ? p12 : home().resolve("stub.p12"))) { ks.load(in, PASS); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			ExecutorService pool = Executors.newFixedThreadPool(6, r -> { Thread t = new Thread(r, "standin-server"); t.setDaemon(true); return t; });
			http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			HttpServer[] both = {http, https};
			for (HttpServer s : both) { s.createContext("/", StubServer::handle); s.setExecutor(pool); }
			// started from a daemon thread, so the dispatcher threads do not keep the JVM alive
			Thread starter = new Thread(() -> { for (HttpServer s : both) s.start(); });
			starter.setDaemon(true);
			starter.start();
			starter.join();
			started = true;
		} catch (Exception e) {
			if (http != null) http.stop(0);
			throw new IllegalStateException("server stand-in did not start: " + e, e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("server stand-in listening on 127.0.0.1:80 and :443");
		Thread.sleep(Long.MAX_VALUE);
	}

	public static void failNext(String fragment) { synchronized (LOCK) { failures.add(fragment.toLowerCase(Locale.ROOT)); } }

	/** The next answer to a request whose target holds fragment comes in chunks, without its length. */
	public static void chunkNext(String fragment) { synchronized (LOCK) { unsized.add(fragment.toLowerCase(Locale.ROOT)); } }

	public static List<String> comments() {
		synchronized (LOCK) { List<String> out = new ArrayList<>(); for (String[] c : comments) out.add(c[2]); return out; }
	}

	public static List<String> dumps() { synchronized (LOCK) { return new ArrayList<>(dumps); } }

	private static Path home() throws Exception {
		if (Files.exists(Paths.get("stubs/server/data.json"))) return Paths.get("stubs/server");
		for (Path q = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); q != null; q = q.getParent()) {
			if (Files.exists(q.resolve("data.json"))) return q;
			if (Files.exists(q.resolve("stubs/server/data.json"))) return q.resolve("stubs/server");
		}
		throw new FileNotFoundException("stubs/server/data.json");
	}

	private static void handle(HttpExchange ex) {
		try {
			String rawPath = ex.getRequestURI().getRawPath(), rawQuery = ex.getRequestURI().getRawQuery();
			Map<String, String> p = new HashMap<>();
			List<String> seg = new ArrayList<>();
			for (String s : rawPath.split("/")) if (!s.isEmpty()) seg.add(decode(s));
			parseForm(rawQuery, p);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			Reply r;
			String target = (rawQuery == null ? rawPath : rawPath + "?" + rawQuery).toLowerCase(Locale.ROOT);
			try {
				r = taken(failures, target) ? new Reply(500, TEXT, "stand-in failure") : route(String.join("/", seg).toLowerCase(Locale.ROOT), seg, p);
			} catch (Exception e) {
				r = new Reply(500, TEXT, e.toString());
			}
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : taken(unsized, target) ? 0 : r.body.length);
			if (r.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(r.body); }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	// takes the first fragment of the list that the target holds
	private static boolean taken(List<String> fragments, String target) {
		String decoded = decode(target).toLowerCase(Locale.ROOT);
		synchronized (LOCK) {
			for (int i = 0; i < fragments.size(); i++) if (target.contains(fragments.get(i)) || decoded.contains(fragments.get(i))) { fragments.remove(i); return true; }
		}
		return false;
	}

	private static Reply route(String path, List<String> seg, Map<String, String> p) throws Exception {
		if (path.startsWith("index.php/") && seg.size() >= 4) {
			for (int i = 4; i + 1 < seg.size(); i += 2) p.putIfAbsent(seg.get(i).toLowerCase(Locale.ROOT), seg.get(i + 1));
			synchronized (LOCK) { return api(seg.get(2).toLowerCase(Locale.ROOT) + "/" + seg.get(3).toLowerCase(Locale.ROOT), p); }
		}
		if (path.equals("2/users/show.json")) return weibo(p);
		if (path.equals("sns/oauth2/access_token") || path.equals("sns/userinfo")) synchronized (LOCK) { return wechat(path, p); }
		if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) return new Reply(200, "image/png", png(path));
		if (path.matches("download/app-[^/]+\\.apk")) {
			byte[] apk = new byte[4096];
			byte[] head = ("PK\3\4 stand-in package " + path).getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < apk.length; i++) apk[i] = i < head.length ? head[i] : (byte) (i * 31);
			return new Reply(200, "application/vnd.android.package-archive", apk);
		}
		if (path.endsWith(".mp3")) {
			byte[] mp3 = new byte[417];
			mp3[0] = (byte) 0xFF; mp3[1] = (byte) 0xFB; mp3[2] = (byte) 0x90; mp3[3] = 0x64;
			return new Reply(200, "audio/mpeg", mp3);
		}
		if (path.equals("mall.html")) return pageOf("mall");
		if (path.matches("event/[^/]+\\.html")) {
			JsonObject e = find("events", "e_id", path.substring(6, path.length() - 5));
			return e == null ? notFound() : html(str(e, "e_title"), str(e, "e_remark"), "<p>" + esc(str(e, "e_starttime")) + " - " + esc(str(e, "e_endtime")) + "</p><p>" + esc(str(e, "e_address")) + "</p>");
		}
		return notFound();
	}

	private static Reply api(String action, Map<String, String> p) {
		switch (action) {
			case "index/index": return index(p);
			case "article/artinfo": {
				JsonObject a = find("articles", "a_id", p.get("id"));
				return a == null ? notFound() : html(str(a, "a_title"), str(a, "content"), "<p>" + esc(str(a, "a_remark")) + "</p><p>赞 " + praises.get("0:" + p.get("id")) + "</p>" + commentList("0:" + p.get("id")));
			}
			case "newspaper/paperinfo": {
				JsonObject a = find("paperarticles", "na_id", p.get("id"));
				return a == null ? notFound() : html(str(a, "na_title"), str(a, "na_remark"), "<p>赞 " + praises.get("1:" + p.get("id")) + "</p>" + commentList("1:" + p.get("id")));
			}
			case "coupon/couponinfo": {
				JsonObject c = find("coupontype", "ct_id", p.get("ctid"));
				return c == null ? notFound() : html(str(c, "ct_typename"), str(c, "text"), "<img src=\"http://media.example/" + esc(str(c, "ct_pic")) + "\">");
			}
			case "index/aboutas": return pageOf("aboutas");
			case "index/suggest": return pageOf("suggest");
			case "index/andoudrictdump":
				if (p.get("dump") == null) return new Reply(200, TEXT, "0");
				dumps.add(p.get("dump"));
				return new Reply(200, TEXT, "1");
			default: return notFound();
		}
	}

	private static Reply index(Map<String, String> p) {
		JsonObject o = new JsonObject();
		JsonArray list = new JsonArray();
		switch (num(p.get("type"), -1)) {
			case 1:
				o.add("severurl", data.get("severurl"));
				o.add("guides", data.get("guides"));
				return json(o);
			case 3: {
				String imei = p.getOrDefault("imei", "");
				if (!uids.containsKey(imei)) uids.put(imei, 10001 + uids.size());
				o.addProperty("uid", uids.get(imei));
				JsonObject bc = new JsonObject();
				bc.addProperty("bc_id", "1");
				bc.add("bc_mallurl", data.get("mallurl"));
				JsonArray bcs = new JsonArray();
				bcs.add(bc);
				o.add("baseconfig", bcs);
				o.add("articletype", data.get("articletype"));
				JsonArray ct = new JsonArray();
				for (JsonElement c : data.getAsJsonArray("coupontype")) ct.add(pick(c, "ct_id", "ct_pic", "ct_typename"));
				o.add("coupontype", ct);
				o.add("eventtype", data.get("eventtype"));
				return json(o);
			}
			case 21:
				imeis.add(p.getOrDefault("imei", ""));
				return new Reply(200, TEXT, "1");
			case 2: {
				String type = p.getOrDefault("arttype", "0");
				for (JsonElement a : data.getAsJsonArray("articles")) if (type.equals("0") || type.equals(str(a, "a_type"))) list.add(article(a));
				o.addProperty("count", list.size());
				o.add("artlist", page(list, p));
				return json(o);
			}
			case 5:
				for (JsonElement r : data.getAsJsonArray("radios")) {
					JsonObject radio = pick(r, "a_id", "a_title", "a_remark", "a_listpic");
					radio.addProperty("a_radiofile", "http://media.example/radio/" + str(r, "a_id") + ".mp3");
					list.add(radio);
				}
				o.addProperty("count", list.size());
				o.add("radioinfo", page(list, p));
				return json(o);
			case 8:
				for (JsonElement id : data.getAsJsonArray("recommend")) list.add(article(find("articles", "a_id", id.getAsString())));
				return json(list);
			case 19:
				for (JsonElement id : data.getAsJsonArray("paperrecommend")) list.add(paperArticle(find("paperarticles", "na_id", id.getAsString())));
				return json(list);
			case 10: {
				String type = p.getOrDefault("etid", "0");
				for (JsonElement e : data.getAsJsonArray("events")) {
					if (!type.equals("0") && !type.equals(str(e, "et_id"))) continue;
					JsonObject ev = pick(e, "e_id", "e_pic", "e_title", "e_remark", "e_starttime", "e_endtime", "e_address");
					ev.addProperty("e_url", "http://app.example/event/" + str(e, "e_id") + ".html");
					list.add(ev);
				}
				return json(page(list, p));
			}
			case 6:
				for (JsonElement n : data.getAsJsonArray("papers")) if (str(n, "n_type").equals(p.getOrDefault("papertype", "0"))) list.add(n);
				return json(list);
			case 15:
				for (JsonElement a : data.getAsJsonArray("paperarticles")) if (str(a, "n_id").equals(p.get("nid"))) list.add(paperArticle(a));
				o.add("paperlist", page(list, p));
				return json(o);
			case 12: return status(praise("0:" + p.get("aid"), p.get("uid")));
			case 18: return status(praise("1:" + p.get("naid"), p.get("uid")));
			case 25: {
				Integer n = praises.get(("1".equals(p.get("atype")) ? "1:" : "0:") + p.get("aid"));
				return new Reply(200, TEXT, String.valueOf(n == null ? 0 : n));
			}
			case 11: case 17: {
				String key = num(p.get("type"), 0) == 11 ? "0:" + p.get("aid") : "1:" + p.get("naid"), text = p.get("text");
				if (!praises.containsKey(key) || text == null || text.trim().isEmpty()) return status(0);
				comments.add(new String[] {key, p.get("uid"), text});
				return status(1);
			}
			case 13: {
				String name = p.get("uname");
				if (name == null || name.trim().isEmpty()) return status(0);
				logins.add(p.get("utype") + "/" + p.get("uid") + "/" + name + "/" + p.get("upic"));
				return status(1);
			}
			case 20: {
				JsonObject v = data.getAsJsonObject("version");
				o.addProperty("status", 1);
				o.add("msg", v.get("msg"));
				o.addProperty("url", "http://app.example/download/app-" + str(v, "newest") + ".apk");
				o.add("version", v.get("newest"));
				return json(o);
			}
			default: return notFound();
		}
	}

	private static int praise(String key, String uid) {
		if (!praises.containsKey(key)) return 0;
		if (!praisedBy.add(key + ":" + uid)) return 2;
		praises.merge(key, 1, Integer::sum);
		return 1;
	}

	private static Reply weibo(Map<String, String> p) {
		String token = System.getProperty("standin.weibo.token", "weibo-token-20001"), uid = System.getProperty("standin.weibo.uid", "20001");
		JsonObject o = new JsonObject();
		if (!token.equals(p.get("access_token")) || !uid.equals(p.get("uid"))) {
			o.addProperty("error", "invalid_access_token");
			o.addProperty("error_code", 21332);
			return new Reply(400, JSON, GSON.toJson(o));
		}
		String name = System.getProperty("standin.weibo.name", "微博读者");
		// Only five fields are returned, where Weibo returns many more, such as follower counts.
		o.addProperty("id", num(uid, 0));
		o.addProperty("idstr", uid);
		o.addProperty("screen_name", name);
		o.addProperty("name", name);
		o.addProperty("profile_image_url", "http://app.example/upload/avatar/weibo.png");
		return json(o);
	}

	private static Reply wechat(String path, Map<String, String> p) {
		JsonObject o = new JsonObject();
		String openid = System.getProperty("standin.wx.openid", "WX10001");
		if (path.endsWith("access_token")) {
			// appid, secret and grant_type are ignored and the code may be used again and again;
			// WeChat checks all three and takes each code once.
			if (!System.getProperty("standin.wx.code", "wx-code-10001").equals(p.get("code"))) return wxError(o, 40029, "invalid code");
			String token = "wx-token-" + (wxTokens.size() + 1);
			wxTokens.put(token, openid);
			o.addProperty("access_token", token);
			o.addProperty("expires_in", 7200);
			// The refresh token is not kept and sns/oauth2/refresh_token gets 404 here, while
			// WeChat renews access tokens with it.
			o.addProperty("refresh_token", "wx-refresh-" + wxTokens.size());
			o.addProperty("openid", openid);
			o.addProperty("scope", "snsapi_userinfo");
			return json(o);
		}
		String owner = wxTokens.get(p.get("access_token"));
		// Returns only openid, nickname, sex and headimgurl; WeChat's sns/userinfo also returns
		// province, city, country and privilege.
		if (owner == null || !owner.equals(p.get("openid"))) return wxError(o, 40001, "invalid credential");
		o.addProperty("openid", owner);
		o.addProperty("nickname", System.getProperty("standin.wx.nickname", "微信读者"));
		o.addProperty("sex", 1);
		o.addProperty("headimgurl", "http://app.example/upload/avatar/wx.png");
		return json(o);
	}

	private static Reply wxError(JsonObject o, int code, String msg) {
		o.addProperty("errcode", code);
		o.addProperty("errmsg", msg);
		return json(o);
	}

	private static JsonObject article(JsonElement a) {
		JsonObject o = pick(a, "a_id", "a_title", "a_remark", "a_listpic");
		o.addProperty("a_praisecount", praises.get("0:" + str(a, "a_id")));
		return o;
	}

	private static JsonObject paperArticle(JsonElement a) {
		JsonObject o = pick(a, "na_id", "na_title", "na_remark", "na_listpic");
		o.addProperty("na_praisecount", String.valueOf(praises.get("1:" + str(a, "na_id"))));
		return o;
	}

	private static JsonArray page(JsonArray all, Map<String, String> p) {
		int page = Math.max(1, num(p.get("page"), 1)), size = num(p.get("pagecount"), 10);
		if (size <= 0) size = 10;
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
		return out;
	}

	private static JsonObject pick(JsonElement src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.add(k, src.getAsJsonObject().get(k));
		return o;
	}

	private static JsonObject find(String list, String key, String id) {
		for (JsonElement e : data.getAsJsonArray(list)) if (str(e, key).equals(id)) return e.getAsJsonObject();
		return null;
	}

	private static String str(JsonElement e, String key) {
		JsonElement v = e.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static int num(String s, int def) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
	}

	private static String commentList(String key) {
		StringBuilder b = new StringBuilder("<h2>评论</h2><ul>");
		for (String[] c : comments) if (c[0].equals(key)) b.append("<li>").append(esc(c[2])).append("</li>");
		return b.append("</ul>").toString();
	}

	private static Reply pageOf(String name) {
		JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(name);
		return html(str(page, "title"), str(page, "text"), "");
	}

	private static Reply html(String title, String text, String extra) {
		return new Reply(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + esc(text) + "</p>" + extra + "</body></html>");
	}

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	private static Reply json(JsonElement e) { return new Reply(200, JSON, GSON.toJson(e)); }

	private static Reply status(int status) { JsonObject o = new JsonObject(); o.addProperty("status", status); return json(o); }

	private static Reply notFound() { return new Reply(404, TEXT, "not found"); }

	private static byte[] png(String path) throws Exception {
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[120 * 80];
		Arrays.fill(px, path.hashCode() & 0xFFFFFF);
		img.setRGB(0, 0, 120, 80, px, 0, 120);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> p) {
		if (form == null) return;
		for (String kv : form.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) p.put(decode(kv.substring(0, eq)).toLowerCase(Locale.ROOT), decode(kv.substring(eq + 1)));
		}
	}

	// UTF-8 percent-decoding; bytes the server read as ISO-8859-1 are read again as UTF-8
	private static String decode(String s) {
		if (s.chars().allMatch(c -> c < 256) && s.chars().anyMatch(c -> c > 127)) s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}
}
