/*
 * Fetches a URL as a string with HttpClient, then rewrites the default server host in the body to
 * a host chosen by the current network type.
 */
package com.valrario.android.taobao.tools;

import com.valrario.android.taobao.data.WholeMagDatas;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpClientConnector {

	public static String getStringByUrl(String url) {
		String outputString = "";
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		// Allows six seconds to connect and ten seconds between reads before the call throws.
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 6 * 1000);
		httpclient.getParams()
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);

		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			// BasicResponseHandler throws for a status of 300 or above, so such responses, like
			// timeouts, return the initial empty result.
			outputString = httpclient.execute(httpget, responseHandler);
			String host = "www.periodicals.example";
			// 根据网络类型替换服务器地址
			switch (WholeMagDatas.netType) {
			case 1:
				host = "www.periodicals.example";
				break;
			case 2:
				host = "www1.periodicals.example";
				break;
			case 3:
				host = "www2.periodicals.example";
				break;
			default:
				host = "www.periodicals.example";
				break;

			}
			// replaceAll takes a regex, so each dot in the pattern matches any character.
			outputString = outputString.replaceAll("www.periodicals.example", host);

		} catch (Exception e) {
			e.printStackTrace();
		}
		httpclient.getConnectionManager().shutdown();
		return outputString;
	}

}
