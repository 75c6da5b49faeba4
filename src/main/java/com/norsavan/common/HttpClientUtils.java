/*
 * Sends a GET or a JSON POST through Apache HttpClient and returns the response body as UTF-8
 * text. Both go through execute, which sets timeouts, opens a new client for each call, and closes
 * both the client and the response with try-with-resources.
 */
package com.norsavan.common;

import java.io.IOException;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {

	public static String httpGet(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	// 以JSON报文POST到总部，返回应答文本
	public static String httpPost(String url, String json) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		return execute(post);
	}

	private static String execute(HttpRequestBase req) throws IOException {
		// Allows 15 s to connect and 30 s between reads, so a stalled server fails with an
		// IOException instead of blocking the caller.
		req.setConfig(RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000).build());
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse resp = client.execute(req)) {
			// Any status other than 200, even 201 or 204, becomes an IOException that names the
			// URL and the code.
			if (resp.getStatusLine().getStatusCode() != 200) {
				throw new IOException(req.getURI() + " 应答 " + resp.getStatusLine().getStatusCode());
			}
			return EntityUtils.toString(resp.getEntity(), "utf-8");
		}
	}
}
