// Stand-in for the game's score server (not served here): keeps each player's best score in memory and answers the rank and the top ten.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /CandyPop/submitScore.php with playerID, name, score, hash (and isSubmitOnly=true on a
 * submit, which answers the same) keeps per player the best score with its hash and the latest
 * name, and answers {"rank": R, "scores": [{"playerID": .., "name": .., "score": N}, ..]}: the ten
 * best players, best first (ties: the score kept earlier first), and the poster's 1-based place.
 * Plain: the hash is kept, not checked (there is no key here), and no players are seeded.
 */
public class ScoreServer {

	public static final String PATH = "/CandyPop/submitScore.php";
	public static final int LIST_SIZE = 10;

	private static class Player {
		String id;
		String name;
		int score;
		String hash;
		long keptAt;
	}

	private static final Map<String, Player> players = new HashMap<>();
	private static long keptCount;

	public static synchronized void reset() {
		players.clear();
		keptCount = 0;
	}

	static void handle(HttpExchange exchange) throws IOException, JSONException {
		if (!exchange.getRequestURI().getPath().equals(PATH)) {
			StandInServers.reply(exchange, 404, "text/plain", "Not found\n");
			return;
		}
		if (!exchange.getRequestMethod().equals("POST")) {
			StandInServers.reply(exchange, 405, "text/plain", "POST only\n");
			return;
		}
		Map<String, String> form = StandInServers.readForm(exchange);
		String id = form.getOrDefault("playerID", "");
		int score;
		try {
			score = Integer.parseInt(form.getOrDefault("score", "").trim());
		} catch (NumberFormatException e) {
			StandInServers.reply(exchange, 400, "text/plain", "Bad score\n");
			return;
		}
		if (id.isEmpty()) {
			StandInServers.reply(exchange, 400, "text/plain", "No playerID\n");
			return;
		}
		StandInServers.reply(exchange, 200, "application/json", post(id, form.getOrDefault("name", ""), score, form.getOrDefault("hash", "")));
	}

	/** Keeps what a player posts and returns the reply's JSON. */
	static synchronized String post(String id, String name, int score, String hash) throws JSONException {
		Player player = players.get(id);
		boolean isNew = player == null;
		if (isNew) {
			player = new Player();
			player.id = id;
			players.put(id, player);
		}
		player.name = name;
		if (isNew || score > player.score) {
			player.score = score;
			player.hash = hash;
			player.keptAt = keptCount++;
		}
		List<Player> ranked = new ArrayList<>(players.values());
		ranked.sort((a, b) -> a.score != b.score ? Integer.compare(b.score, a.score) : Long.compare(a.keptAt, b.keptAt));
		JSONArray scores = new JSONArray();
		for (Player p : ranked.subList(0, Math.min(LIST_SIZE, ranked.size()))) {
			scores.put(new JSONObject().put("playerID", p.id).put("name", p.name).put("score", p.score));
		}
		return new JSONObject().put("rank", ranked.indexOf(player) + 1).put("scores", scores).toString();
	}
}
