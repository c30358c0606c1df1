/*
 * Static helpers for the Tencent Weibo OAuth flow. Request-token and account calls go straight to
 * one shared OAuthClient. accessToken builds the signed query through that same client, fetches it
 * with a plain HTTP GET and parses the reply into the given OAuth object.
 */
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.Account;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.beans.QParameter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ExOAuthClient {

	private static OAuthClient oac = new OAuthClient();
	public static OAuth requestToken(OAuth oauth) throws Exception {
		return oac.requestToken(oauth);
	}
	
	/**
	 * The signed parameters are appended as the query string of a GET to the access-token
	 * endpoint, and the same OAuth instance comes back updated.
	 */
	public static OAuth accessToken(OAuth oauth) throws Exception {
		String url = "https://open.t.qq.com/cgi-bin/access_token";
		String method = "GET";
		// 生成OAuth类所需的参数
		String oauthParams = getOauthParams(url, method,
				oauth.getOauth_consumer_secret(), oauth.getOauth_token_secret(),
				oauth.getAccessParams());

		String requrl = url;
		requrl += "?";
		requrl += oauthParams;

		// 访问url，获取token
		String responseData = getHtml(requrl, null);
		// 解析token
		if (!parseToken(responseData, oauth))
			oauth.setStatus(2);

		return oauth;
	}
	
	public static String getHtml(String Url, String charset)
			throws IOException, URISyntaxException {
		URI u = new URI(Url);
		// A new client is made for each call, and the finally block shuts its connection manager
		// down even when execute throws.
		DefaultHttpClient hc = new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(u);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String content = hc.execute(httpget, responseHandler);
			if (charset != null) {
				// The decoded body is turned back into ISO-8859-1 bytes and decoded again with the
				// given charset. This is right only if the first decode mapped each byte to one
				// char.
				content = new String(content.getBytes("ISO-8859-1"), charset);
			}
			return content;
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}
	
	public static Account getAccount(OAuth oauth) throws Exception {
		return oac.getAccount(oauth);
	}
	
	public static String getOauthParams(String url, String httpMethod,
			String consumerSecret, String tokenSecrect,
			List<QParameter> parameters) {
		return oac.getOauthParams(url, httpMethod, consumerSecret, tokenSecrect,parameters);
	}
	
	/**
	 * The reply must be "key=value&key=value…" with the token first and the secret second. For
	 * example, "oauth_token=abc&oauth_token_secret=xyz" sets the token to abc and the secret to
	 * xyz. Keys are not checked.
	 */
	public static boolean parseToken(String response, OAuth oauth)
			throws Exception {
		if (response == null || response.equals(""))
			return false;

		// The raw reply is stored before any validation, so it is kept even when parsing then
		// returns false.
		oauth.setMsg(response);
		String[] tokenArray = response.split("&");
		if (tokenArray.length < 2)
			return false;

		String strTokenKey = tokenArray[0];
		String strTokenSecrect = tokenArray[1];
		String[] token = strTokenKey.split("=");
		// Only token[1] is taken, so a value that itself holds "=" is cut at that sign.
		if (token.length >= 2)
			oauth.setOauth_token(token[1]);
		else
			return false;

		String[] tokenSecrect = strTokenSecrect.split("=");
		if (tokenSecrect.length >= 2) {
			oauth.setOauth_token_secret(tokenSecrect[1]);
		} else
			return false;

		// 解析name参数
		if (tokenArray.length == 3 ) {
			String[] params = tokenArray[2].split("=");
			if ("name".equals(params[0]) && params.length == 2) {
			}
		}

		return true;
	}
}
