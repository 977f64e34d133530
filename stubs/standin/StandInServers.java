// Stand-in for the game's two servers (not served here): one loopback HTTP server that hands each request to the score or the promotion stand-in by its host.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Reached through the JVM proxy properties (http.proxyHost=127.0.0.1, http.proxyPort=start()),
 * which callers set: the request line then holds the absolute URL, so its host picks the server.
 */
public class StandInServers {

	private static HttpServer server;

	/** Starts the server on a free loopback port if it is not running, and returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				final HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				created.createContext("/", StandInServers::handle);
				// Started from a daemon thread, the server's own thread is a daemon too and
				// does not keep the JVM alive when the caller forgets stop().
				Thread starter = new Thread(created::start, "StandInServers-start");
				starter.setDaemon(true);
				starter.start();
				starter.join();
				server = created;
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("Stand-in servers can't start", e);
			}
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestURI().getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
				if (host != null && host.indexOf(':') >= 0)
					host = host.substring(0, host.indexOf(':'));
			}
			host = host == null ? "" : host.toLowerCase(Locale.ROOT);
			if (host.equals("scores.example"))
				ScoreServer.handle(exchange);
			else if (host.equals("promo.example"))
				PromotionServer.handle(exchange);
			else
				reply(exchange, 404, "text/plain", "Not found\n");
		} catch (RuntimeException | JSONException e) {
			reply(exchange, 500, "text/plain", e + "\n");
		} finally {
			exchange.close();
		}
	}

	static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		reply(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The form fields of a request body (application/x-www-form-urlencoded, UTF-8). */
	static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		in.transferTo(bytes);
		Map<String, String> form = new HashMap<>();
		for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty())
				continue;
			int at = pair.indexOf('=');
			String name = at < 0 ? pair : pair.substring(0, at);
			String value = at < 0 ? "" : pair.substring(at + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}
}
