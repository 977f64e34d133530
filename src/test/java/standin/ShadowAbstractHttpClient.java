// Robolectric shadow that hands the game's Apache HTTP client requests to the Facebook stand-in's graph (the real graph is not reached here).
package standin;

import com.facebook.FakeGraph;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers a request to graph.facebook.com from FakeGraph: 200 with its body, or 400 with its error
 * body. Any other host gets a 502 answer, as nothing else in the game uses this client.
 */
@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {

	@Implementation
	protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws JSONException {
		if (!"graph.facebook.com".equals(target.getHostName())) {
			return new Answer(502, "{\"error\":{\"message\":\"No stand-in answers " + target.getHostName() + "\"}}");
		}
		URI uri = URI.create(request.getRequestLine().getUri());
		String accessToken = null;
		for (NameValuePair pair : URLEncodedUtils.parse(uri, StandardCharsets.UTF_8)) {
			if ("access_token".equals(pair.getName())) {
				accessToken = pair.getValue();
			}
		}
		JSONObject body = FakeGraph.answerHttp(request.getRequestLine().getMethod(), uri.getPath(), accessToken);
		return new Answer(body.has("error") ? 400 : 200, body.toString());
	}

	private static final class Answer extends BasicHttpResponse implements CloseableHttpResponse {
		Answer(int status, String body) {
			super(HttpVersion.HTTP_1_1, status, null);
			setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
		}

		@Override
		public void close() {
		}
	}
}
