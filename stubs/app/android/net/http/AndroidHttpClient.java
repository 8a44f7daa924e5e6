// Stand-in for android.net.http.AndroidHttpClient (gone from Android and android-all): hands on to httpclient 4.5.14.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

import java.io.IOException;

public final class AndroidHttpClient {
	private final DefaultHttpClient client = new DefaultHttpClient();

	/**
	 * Sets only the user agent; Android's also set timeouts and stopped following redirects.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient http = new AndroidHttpClient();
		http.client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		return http;
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
