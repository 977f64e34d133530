/*
 * Each execute starts a new thread that form-encodes the pairs, posts them and reads the whole
 * reply as UTF-8. The result goes back through a Handler on the main Looper, so the callback
 * always runs on the UI thread. Any exception on the way, a status outside 2xx included, becomes a
 * call to failConnectResponse; a reply body goes to successResponse as a one-element array.
 */
package com.wellelia.pixelengine.Server;

import android.os.Handler;
import android.os.Looper;

import com.wellelia.pixelengine.Callbacks.PostDataCallback;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts name/value pairs form-encoded to a URL off the UI thread, then hands the reply body (or
 * the failure) to the callback on the UI thread.
 */
public class GetDataFromServer {

	/**
	 * Used separately for connecting and for reading, so a whole request can take longer than this
	 * in total.
	 */
	private static final int TIMEOUT_MS = 10000;

	private final String url;
	private final NameValuePair[] pairs;

	public GetDataFromServer(String url, NameValuePair[] pairs) {
		this.url = url;
		this.pairs = pairs;
	}

	public void execute(final PostDataCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error;
				try {
					body = post();
					error = null;
				} catch (Exception e) {
					// The error text is the exception's simple class name plus its message when
					// there is one, for example "IOException: HTTP 404".
					error = e.getClass().getSimpleName() + (e.getMessage() != null ? ": " + e.getMessage() : "");
				}
				final String result = body;
				final String failure = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (failure == null)
							callback.successResponse(new String[] { result });
						else
							callback.failConnectResponse(failure);
					}
				});
			}
		}, "GetDataFromServer").start();
	}

	private String post() throws IOException {
		byte[] form = encodeForm().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body length is fixed ahead, so it is sent with a Content-Length header instead
			// of being buffered by the connection.
			connection.setFixedLengthStreamingMode(form.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(form);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			// A status outside 200–299 is thrown as an IOException, so the body of an error reply
			// is never read.
			if (status < 200 || status >= 300)
				throw new IOException("HTTP " + status);
			return readAll(connection.getInputStream());
		} finally {
			// Runs even when the write or the read throws, so the connection is let go on every
			// path.
			connection.disconnect();
		}
	}

	/**
	 * A null array gives an empty body, null entries are skipped and a null value is sent as
	 * empty; for example ("platform", "android") and ("game", "a b") encode as
	 * "platform=android&game=a+b".
	 */
	private String encodeForm() throws IOException {
		StringBuilder form = new StringBuilder();
		if (pairs == null)
			return "";
		for (NameValuePair pair : pairs) {
			if (pair == null)
				continue;
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			form.append('=');
			form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			// Decoding once after every chunk is read keeps a multi-byte character that spans two
			// 4096-byte reads intact.
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
