// Stand-in for the game's promotion server (not served here): answers the promotion list, its images and the product info from the files in stubs/standin/.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /Promotion/list.php answers {"promotions": [{"name": .., "package": .., "message": ..,
 * "image": "http://promo.example/Promotion/images/FILE.png"}, ..]} from promotions.json;
 * GET /Promotion/images/FILE.png answers that PNG from the same folder; POST /Promotion/info.php
 * answers "OK\n" and the product's EAN from promotions.json.
 */
public class PromotionServer {

	public static final String IMAGE_URL = "http://promo.example/Promotion/images/";

	/** The folder of promotions.json and the images (relative to the project root, where Maven runs). */
	public static Path dir = Paths.get("stubs", "standin");

	/** Requests seen, by path. */
	public static final Map<String, Integer> requests = new ConcurrentHashMap<>();

	public static void reset() {
		requests.clear();
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		requests.merge(path, 1, Integer::sum);
		if (path.equals("/Promotion/list.php") && method.equals("POST")) {
			StandInServers.readForm(exchange);
			StandInServers.reply(exchange, 200, "application/json", list());
		} else if (path.equals("/Promotion/info.php") && method.equals("POST")) {
			StandInServers.readForm(exchange);
			StandInServers.reply(exchange, 200, "text/plain", "OK\n" + data().get("ean"));
		} else if (path.startsWith("/Promotion/images/") && method.equals("GET")) {
			String file = path.substring("/Promotion/images/".length());
			Path image = dir.resolve(file);
			if (file.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*\\.png") && Files.isRegularFile(image))
				StandInServers.reply(exchange, 200, "image/png", Files.readAllBytes(image));
			else
				StandInServers.reply(exchange, 404, "text/plain", "Not found\n");
		} else
			StandInServers.reply(exchange, 404, "text/plain", "Not found\n");
	}

	/** The list reply, each image as a full URL. */
	@SuppressWarnings("unchecked")
	static String list() throws IOException {
		StringBuilder json = new StringBuilder("{\"promotions\": [");
		List<Object> promotions = (List<Object>) data().get("promotions");
		for (int i = 0; i < promotions.size(); i++) {
			Map<String, Object> promotion = (Map<String, Object>) promotions.get(i);
			json.append(i == 0 ? "{" : ", {");
			json.append("\"name\": ").append(StandInServers.quote((String) promotion.get("name")));
			json.append(", \"package\": ").append(StandInServers.quote((String) promotion.get("package")));
			json.append(", \"message\": ").append(StandInServers.quote((String) promotion.getOrDefault("message", "")));
			json.append(", \"image\": ").append(StandInServers.quote(IMAGE_URL + promotion.get("image"))).append('}');
		}
		return json.append("]}").toString();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> data() throws IOException {
		return (Map<String, Object>) new Json(Files.readString(dir.resolve("promotions.json"), StandardCharsets.UTF_8)).value();
	}

	/** A minimal JSON reader: objects (as maps), arrays (as lists), strings; other literals as their text. */
	private static class Json {
		private final String text;
		private int at;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				if (peek() == '}')
					at++;
				else
					do {
						if (next() != '"')
							throw error();
						String key = string();
						if (next() != ':')
							throw error();
						map.put(key, value());
					} while (more('}'));
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				if (peek() == ']')
					at++;
				else
					do
						list.add(value());
					while (more(']'));
				return list;
			}
			if (c == '"')
				return string();
			int start = at - 1;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0)
				at++;
			return text.substring(start, at);
		}

		private String string() {
			StringBuilder out = new StringBuilder();
			char c;
			while ((c = text.charAt(at++)) != '"') {
				if (c == '\\') {
					c = text.charAt(at++);
					if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
						at += 4;
					} else
						c = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(c));
				}
				out.append(c);
			}
			return out.toString();
		}

		private boolean more(char end) {
			char c = next();
			if (c != ',' && c != end)
				throw error();
			return c == ',';
		}

		private char peek() {
			while (Character.isWhitespace(text.charAt(at)))
				at++;
			return text.charAt(at);
		}

		private char next() {
			char c = peek();
			at++;
			return c;
		}

		private IllegalArgumentException error() {
			return new IllegalArgumentException("promotions.json: unexpected character at " + at);
		}
	}
}
