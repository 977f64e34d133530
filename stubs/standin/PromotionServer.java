// Stand-in for the game's promotion server (not served here): answers the promotion list, its images and the product info from the files in stubs/standin/.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

	static void handle(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		requests.merge(path, 1, Integer::sum);
		if (path.equals("/Promotion/list.php") && method.equals("POST")) {
			StandInServers.readForm(exchange);
			StandInServers.reply(exchange, 200, "application/json", list());
		} else if (path.equals("/Promotion/info.php") && method.equals("POST")) {
			StandInServers.readForm(exchange);
			StandInServers.reply(exchange, 200, "text/plain", "OK\n" + data().getString("ean"));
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
	static String list() throws IOException, JSONException {
		JSONArray promotions = data().getJSONArray("promotions");
		JSONArray reply = new JSONArray();
		for (int i = 0; i < promotions.length(); i++) {
			JSONObject promotion = promotions.getJSONObject(i);
			reply.put(new JSONObject().put("name", promotion.getString("name")).put("package", promotion.getString("package"))
					.put("message", promotion.optString("message", "")).put("image", IMAGE_URL + promotion.getString("image")));
		}
		return new JSONObject().put("promotions", reply).toString();
	}

	static JSONObject data() throws IOException, JSONException {
		return new JSONObject(Files.readString(dir.resolve("promotions.json"), StandardCharsets.UTF_8));
	}
}
