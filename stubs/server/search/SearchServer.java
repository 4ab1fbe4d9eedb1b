// Stand-in for the torrent site's RSS search, which can't be had here: a small working search
// server on 127.0.0.1:80 over the catalogue beside it (stubs/server/catalogue.tsv).
// Start it alone from the project's root with: java stubs/server/search/SearchServer.java
package search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchServer {
	static final int PAGE_SIZE = 30;
	static final int TITLE = 0, CATEGORY = 1, ADDED = 2, SIZE = 3, FILES = 4, SEEDERS = 5,
			LEECHERS = 6, COMMENTS = 7;

	public static HttpServer start() throws IOException {
		List<String[]> catalogue = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/catalogue.tsv"))) {
			if (!line.startsWith("#")) {
				catalogue.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/search/", exchange -> answer(exchange, catalogue));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Searching on http://127.0.0.1:80/search/<type>/<keyword>/<sort>/d/<page>/");
	}

	// GET /search/<type>/<keyword>/<sort>/d/<page>/
	static void answer(HttpExchange exchange, List<String[]> catalogue) throws IOException {
		String[] parts = exchange.getRequestURI().getRawPath().split("/");
		String type = parts[2];
		String[] words = URLDecoder.decode(parts[3], "UTF-8").toLowerCase().split("\\s+");
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : catalogue) {
			if ((type.equals("all") || row[CATEGORY].equalsIgnoreCase(type)) && holdsAll(row[TITLE], words)) {
				found.add(row);
			}
		}
		found.sort(order(parts[4]).reversed());
		int from = (Integer.parseInt(parts[6]) - 1) * PAGE_SIZE;
		List<String[]> page = from < found.size()
				? found.subList(from, Math.min(from + PAGE_SIZE, found.size())) : new ArrayList<String[]>();

		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
		for (String[] row : page) {
			String hash = infoHash(row[TITLE]);
			String slug = row[TITLE].toLowerCase().replaceAll("[^a-z0-9]+", "-");
			String link = host + "/" + slug + ".html";
			rss.append("<item>")
					.append(element("title", row[TITLE]))
					.append(element("description", row[FILES] + " files, added " + row[ADDED]))
					.append(element("category", row[CATEGORY]))
					.append(element("link", link))
					.append(element("guid", link))
					.append(element("numSeeders", row[SEEDERS]))
					.append(element("numLeechers", row[LEECHERS]))
					.append(element("numFiles", row[FILES]))
					.append(element("size", row[SIZE]))
					.append("<enclosure url=\"").append(escape(host + "/torrent/" + hash + ".torrent"))
					.append("\" type=\"application/x-bittorrent\"/>")
					.append(element("fileName", slug + ".torrent"))
					.append(element("infoHash", hash))
					.append(element("magnetURI", "magnet:?xt=urn:btih:" + hash + "&dn="
							+ URLEncoder.encode(row[TITLE], "UTF-8")))
					.append(element("numComments", row[COMMENTS]))
					.append(element("comments", link + "#comments"))
					.append("</item>\n");
		}
		byte[] body = rss.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static boolean holdsAll(String title, String[] words) {
		for (String word : words) {
			if (!title.toLowerCase().contains(word)) {
				return false;
			}
		}
		return true;
	}

	// a added, c comments, s seeders, n name, z size
	static Comparator<String[]> order(String letter) {
		switch (letter) {
		case "c":
			return Comparator.comparingLong(row -> Long.parseLong(row[COMMENTS]));
		case "s":
			return Comparator.comparingLong(row -> Long.parseLong(row[SEEDERS]));
		case "n":
			return Comparator.comparing(row -> row[TITLE].toLowerCase());
		case "z":
			return Comparator.comparingLong(row -> Long.parseLong(row[SIZE]));
		default:
			return Comparator.comparing(row -> row[ADDED]);
		}
	}

	static String infoHash(String title) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(title.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String element(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
