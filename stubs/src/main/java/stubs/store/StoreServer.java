/*
 * Stand-in for the catalogue client's store server (002_part: the ServerUrls.SERVER_PREFIX host,
 * served under /store, and the NetworkConfig host, served under /APPSTORE; both prefixes serve every
 * path). Answers the requests of part-002.md §3 from the data file stubs/store/store.txt; votes are
 * kept in memory, purchases are logged and recorded UNPAID (never paid) and refused (HTTP 402): the
 * free JAD and JAR are served for free items (price 0) only.
 * Usage: StoreServer [PORT] [update=0|1|2] [roaming=0|1]   (default port 18080; the settings may
 * also come from -Dstore.update / -Dstore.roaming, else from the data file)
 */
package stubs.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Serves a store from data loaded once by load(): store.txt lines become items, "set" settings or
 * records grouped by their first field, and store.update or store.roaming system properties then
 * replace those settings. main applies its key=value arguments after that, so they take
 * precedence, and a bare argument sets the port. handle logs each request line and calls answer,
 * which turns a null body into 404, a SecurityException into 402 and any other RuntimeException
 * into 400. answer strips the /store/ or /APPSTORE/ prefix and tries the image, icon and download
 * patterns before the fixed REST paths. The REST paths build XML from items, records and the
 * per-User-Agent votes map, which addVote changes in place.
 */
public class StoreServer {
	static class Item {
		String[] f;
		int id, cat, hot, price, votecount, votesum;
		Item(String[] f) {
			this.f = f;
			id = num(f[1]); cat = num(f[2]); hot = num(f[3]); price = num(f[4]); votecount = num(f[6]); votesum = num(f[7]);
		}
		String title() { return f[11]; }
		int rating() { return votecount == 0 ? 0 : 10 * votesum / votecount; }
	}

	/** Records of the data file by kind (category, package, text, shortcut, embed). */
	static final Map<String, List<String[]>> records = new HashMap<>();
	static final List<Item> items = new ArrayList<>();
	/** update and roaming: data file, then system properties store.*, then arguments. */
	public static final Map<String, String> settings = new HashMap<>();
	/** "id title UNPAID" per fetch of a charging JAD. */
	public static final List<String> purchases = Collections.synchronizedList(new ArrayList<>());
	/** Request lines served, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/** A caller's (User-Agent) vote per item: "agent|id" -> value. */
	static final Map<String, Integer> votes = new HashMap<>();
	static final Map<Integer, byte[]> pngs = new HashMap<>();

	static int num(String s) { return Integer.parseInt(s.trim()); }

	static synchronized void load() throws IOException {
		if (!items.isEmpty()) return;
		BufferedReader in = new BufferedReader(new InputStreamReader(
				StoreServer.class.getResourceAsStream("store.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			if (f[0].equals("item")) items.add(new Item(f));
			else if (f[0].equals("set")) settings.put(f[1], f[2]);
			else records.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
		}
		for (String k : new String[] {"update", "roaming"})
			if (System.getProperty("store." + k) != null) settings.put(k, System.getProperty("store." + k));
	}

	public static HttpServer start(int port) throws IOException {
		load();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StoreServer::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = 18080;
		load();
		for (String a : args)
			if (a.contains("=")) settings.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
			else port = num(a);
		start(port);
		System.out.println("store stand-in on 127.0.0.1:" + port + " " + settings);
	}

	static void handle(HttpExchange ex) throws IOException {
		String line = ex.getRequestMethod() + " " + ex.getRequestURI();
		requests.add(line);
		int code = 200;
		String[] type = {"text/xml; charset=UTF-8"};
		byte[] body;
		try {
			body = answer(ex, type);
			if (body == null) code = 404;
		} catch (SecurityException e) { // an unpaid download
			code = 402;
			body = null;
		} catch (RuntimeException e) { // a missing or malformed parameter
			code = 400;
			body = null;
		}
		System.out.println(line + " -> " + code);
		if (body == null) body = ("error " + code + "\n").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", code == 200 ? type[0] : "text/plain");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static final Pattern IMAGE = Pattern.compile("images/(category|icons|banner|screens)/(\\d+)(?:P(\\d+))?\\.(\\d+)\\.jpg");
	static final Pattern ICON = Pattern.compile("(shortcuts|embedded)/(.+)\\.(\\d+)(\\.\\w+)");
	static final Pattern DOWNLOAD = Pattern.compile("dwn/(\\d+)/(ch/)?(\\w+)\\.(jad|jar)");

	/** The body for a request, null for an unknown path or id (404). */
	static byte[] answer(HttpExchange ex, String[] type) throws IOException {
		String path = ex.getRequestURI().getPath(), prefix = null;
		for (String p : new String[] {"/store/", "/APPSTORE/"})
			if (path.startsWith(p)) prefix = p;
		if (prefix == null) return null;
		path = path.substring(prefix.length());
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String kv : raw.split("&"))
				if (kv.contains("="))
					q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		String agent = String.valueOf(ex.getRequestHeaders().getFirst("User-Agent"));
		Matcher m;
		if ((m = IMAGE.matcher(path)).matches()) {
			int id = num(m.group(2));
			boolean found = m.group(1).equals("category") ? category(id) != null
					: item(id) != null && (m.group(3) == null) != m.group(1).equals("screens")
					&& (m.group(3) == null || num(m.group(3)) < num(item(id).f[8]));
			type[0] = "image/png";
			return found ? png(num(m.group(4))) : null;
		}
		if ((m = ICON.matcher(path)).matches()) {
			for (String[] r : records.get(m.group(1).equals("shortcuts") ? "shortcut" : "embed"))
				if (r[m.group(1).equals("shortcuts") ? 3 : 2].equals(m.group(2) + m.group(4))) {
					type[0] = "image/png";
					return png(num(m.group(3)));
				}
			return null;
		}
		if ((m = DOWNLOAD.matcher(path)).matches()) {
			Item it = item(num(m.group(1)));
			if (it == null || !it.title().replaceAll("[^A-Za-z0-9]", "").equals(m.group(3))) return null;
			if (m.group(2) != null && m.group(4).equals("jar")) return null;
			if (m.group(2) != null) {
				purchases.add(it.id + " " + it.title() + " UNPAID");
				System.out.println("PURCHASE " + it.id + " \"" + it.title() + "\" by " + agent + ": UNPAID (not charged)");
			}
			if (it.price != 0) throw new SecurityException("unpaid");
			String jarUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + prefix + "dwn/" + it.id + "/" + m.group(3) + ".jar";
			return download(it.title(), it.f[10], jarUrl, m.group(4).equals("jar"), type);
		}
		if (path.startsWith("update/3Apps."))
			return download("Apps update", "Store", "http://" + ex.getRequestHeaders().getFirst("Host") + prefix + "update/3Apps.jar",
					path.equals("update/3Apps.jar"), type);
		StringBuilder sb = new StringBuilder();
		switch (path) {
		case "rest/categories": {
			int parent = q.containsKey("id") ? num(q.get("id")) : 0;
			if (parent != 0 && category(parent) == null) return null;
			List<String[]> list = new ArrayList<>();
			for (String[] c : records.get("category"))
				if (num(c[2]) == parent) list.add(c);
			categories(sb, "categories", list, null);
			break;
		}
		case "rest/categoryContents": {
			String[] c = category(num(q.get("id")));
			if (c == null) return null;
			List<Item> list = new ArrayList<>();
			for (Item it : items)
				if (in(it, num(c[1])) && !("0".equals(q.get("price")) && it.price != 0)) list.add(it);
			int sort = q.containsKey("sort") ? num(q.get("sort")) : 0;
			if (sort == 1) list.sort(Comparator.comparing(Item::title, String.CASE_INSENSITIVE_ORDER));
			if (sort == 2) list.sort((a, b) -> a.rating() != b.rating() ? b.rating() - a.rating() : b.votecount - a.votecount);
			contents(sb.append("<categoryContents><response>"), page(list, q), agent);
			sb.append("</response></categoryContents>");
			break;
		}
		case "rest/whatsHot": {
			List<Item> list = new ArrayList<>();
			for (Item it : items)
				if (it.hot > 0) list.add(it);
			list.sort(Comparator.comparingInt(it -> it.hot));
			sb.append("<whatsHot><count>").append(list.size()).append("</count><response>");
			contents(sb, page(list, q), agent);
			sb.append("</response></whatsHot>");
			break;
		}
		case "rest/searchCategories": {
			List<String[]> list = new ArrayList<>();
			for (String[] c : records.get("category"))
				if (num(c[2]) == 0 && !hits(q.get("st"), num(c[1])).isEmpty()) list.add(c);
			categories(sb, "searchCategories", list, q.get("st"));
			break;
		}
		case "rest/search": {
			if (category(num(q.get("id"))) == null) return null;
			contents(sb.append("<search><response>"), page(hits(q.get("st"), num(q.get("id"))), q), agent);
			sb.append("</response></search>");
			break;
		}
		case "rest/addVote": {
			Item it = item(num(q.get("id")));
			int value = num(q.get("value"));
			// one vote per caller and item; an unknown item or a value outside 1..5 is refused too
			boolean ok = it != null && value >= 1 && value <= 5 && !votes.containsKey(agent + "|" + it.id);
			if (ok) {
				votes.put(agent + "|" + it.id, value);
				it.votecount++;
				it.votesum += value;
			}
			sb.append("<addVote><status>").append(ok ? "success" : "error").append("</status></addVote>");
			break;
		}
		case "rest/addDataPackage":
			if (record("package", num(q.get("id"))) == null || item(num(q.get("contentid"))) == null) return null;
			System.out.println("DATA PACKAGE " + q.get("id") + " for content " + q.get("contentid"));
			sb.append("<addDataPackage><status>success</status></addDataPackage>");
			break;
		case "rest/dataPackages":
			sb.append("<dataPackages><response>");
			for (String[] p : records.get("package"))
				el(sb.append("<datapackage>"), "id", p[1], "title", p[4], "description", p[5], "price", p[2], "currency", p[3]).append("</datapackage>");
			sb.append("</response></dataPackages>");
			break;
		case "rest/text":
			sb.append("<text><response>");
			for (String[] t : records.get("text"))
				el(sb.append("<text>"), "id", t[1], "text", t[2]).append("</text>");
			sb.append("</response></text>");
			break;
		case "rest/updatecheck":
			el(sb.append("<updatecheck>"), "response", settings.get("update")).append("</updatecheck>");
			break;
		case "rest/roamingcheck":
			el(sb.append("<roamingcheck>"), "response", settings.get("roaming")).append("</roamingcheck>");
			break;
		case "rest/preinstalled":
			sb.append("<preinstalled><response>");
			for (Item it : items)
				if (it.f.length > 13) {
					content(sb.append("<content>"), it, agent);
					el(sb, "midletname", it.f[13], "midletvendor", it.f[14]).append("</content>");
				}
			sb.append("</response></preinstalled>");
			break;
		case "rest/embedded/j2me":
			sb.append("<embeddedJ2me><response>");
			for (String[] e : records.get("embed"))
				el(sb.append("<embed>"), "title", e[1], "icon", e[2], "name", e[3], "vendor", e[4]).append("</embed>");
			sb.append("</response></embeddedJ2me>");
			break;
		case "rest/shortcuts":
			sb.append("<shortcuts><response>");
			for (String[] s : records.get("shortcut"))
				el(sb.append("<shortcut>"), "title", s[1], "url", s[2], "icon", s[3]).append("</shortcut>");
			sb.append("</response></shortcuts>");
			break;
		default:
			return null;
		}
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + sb).getBytes(StandardCharsets.UTF_8);
	}

	static String[] record(String kind, int id) {
		for (String[] r : records.get(kind))
			if (num(r[1]) == id) return r;
		return null;
	}

	static String[] category(int id) { return record("category", id); }

	static Item item(int id) {
		for (Item it : items)
			if (it.id == id) return it;
		return null;
	}

	/** Whether the item is in category c or in one of its subcategories. */
	static boolean in(Item it, int c) {
		String[] own = category(it.cat);
		return it.cat == c || own != null && num(own[2]) == c;
	}

	/** Items of category c whose title, description or producer holds the query (any case). */
	static List<Item> hits(String query, int c) {
		List<Item> list = new ArrayList<>();
		String s = query == null ? "" : query.trim().toLowerCase();
		for (Item it : items)
			if (!s.isEmpty() && in(it, c) && (it.title() + "\n" + it.f[12] + "\n" + it.f[10]).toLowerCase().contains(s)) list.add(it);
		return list;
	}

	/** Items start..end (0-based, inclusive) of the list. */
	static List<Item> page(List<Item> list, Map<String, String> q) {
		int start = q.containsKey("start") ? num(q.get("start")) : 0;
		int end = q.containsKey("end") ? num(q.get("end")) : start + 9;
		if (start < 0 || end < start) throw new IllegalArgumentException();
		return list.subList(Math.min(start, list.size()), Math.min(end + 1, list.size()));
	}

	/** Category elements with counts (and free counts) of their items, or of the query's hits. */
	static void categories(StringBuilder sb, String root, List<String[]> list, String query) {
		sb.append('<').append(root).append("><response>");
		for (String[] c : list) {
			int count = 0, free = 0;
			for (Item it : query == null ? items : hits(query, num(c[1])))
				if (in(it, num(c[1]))) {
					count++;
					if (it.price == 0) free++;
				}
			el(sb.append("<category>"), "id", c[1], "title", c[3], "count", "" + count, "free", "" + free).append("</category>");
		}
		sb.append("</response></").append(root).append('>');
	}

	static void contents(StringBuilder sb, List<Item> list, String agent) {
		for (Item it : list)
			content(sb.append("<content>"), it, agent).append("</content>");
	}

	static StringBuilder content(StringBuilder sb, Item it, String agent) {
		Integer own = votes.get(agent + "|" + it.id);
		return el(sb, "id", "" + it.id, "title", it.title(), "description", it.f[12], "price", "" + it.price,
				"currency", it.f[5], "votecount", "" + it.votecount, "votesum", "" + it.votesum,
				"uservote", "" + (own == null ? 0 : own), "producer", it.f[10], "screenscount", it.f[8],
				"reviewscount", it.f[9]);
	}

	/** Appends name/text pairs as elements. */
	static StringBuilder el(StringBuilder sb, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2)
			sb.append('<').append(pairs[i]).append('>')
					.append(pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(pairs[i]).append('>');
		return sb;
	}

	/** A blank (light grey) square PNG of the given size. */
	static synchronized byte[] png(int size) throws IOException {
		if (size < 1 || size > 500) return null;
		if (!pngs.containsKey(size)) {
			BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(0xDDDDDD));
			g.fillRect(0, 0, size, size);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			pngs.put(size, out.toByteArray());
		}
		return pngs.get(size);
	}

	/** The JAD (with the JAR's size) or the JAR (a manifest only) of one download. */
	static byte[] download(String name, String vendor, String jarUrl, boolean jar, String[] type) throws IOException {
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("MIDlet-Name", name);
		a.putValue("MIDlet-Vendor", vendor);
		a.putValue("MIDlet-Version", "1.0.0");
		a.putValue("MIDlet-1", name + ", , Main");
		a.putValue("MicroEdition-Profile", "MIDP-2.0");
		a.putValue("MicroEdition-Configuration", "CLDC-1.1");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new JarOutputStream(bytes, mf).close();
		if (jar) {
			type[0] = "application/java-archive";
			return bytes.toByteArray();
		}
		type[0] = "text/vnd.sun.j2me.app-descriptor; charset=UTF-8";
		StringBuilder jad = new StringBuilder();
		for (Map.Entry<Object, Object> e : a.entrySet())
			if (!e.getKey().equals(Attributes.Name.MANIFEST_VERSION)) jad.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		jad.append("MIDlet-Jar-URL: ").append(jarUrl).append("\nMIDlet-Jar-Size: ").append(bytes.size()).append('\n');
		return jad.toString().getBytes(StandardCharsets.UTF_8);
	}
}
