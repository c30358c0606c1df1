/*
 * Stand-in for the QQ Weibo SDK's OAuth client (com.tencent.weibo.utils.OAuthClient). The sign-in
 * service can't be had here: requestToken hands back a new token of its own, and no request
 * leaves the machine.
 */
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.Account;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.beans.QParameter;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OAuthClient {

	private final SecureRandom random = new SecureRandom();

	/** A request token for the consumer; status 1 when it has no key. */
	public OAuth requestToken(OAuth oauth) {
		if (oauth.getOauth_consumer_key() == null || oauth.getOauth_consumer_key().length() == 0) {
			oauth.setStatus(1);
			return oauth;
		}
		oauth.setOauth_token(Long.toHexString(random.nextLong()));
		oauth.setOauth_token_secret(Long.toHexString(random.nextLong()));
		oauth.setStatus(0);
		return oauth;
	}

	public Account getAccount(OAuth oauth) {
		return new Account();
	}

	/**
	 * The parameters as a query string, signed with HMAC-SHA1 over the method, url and
	 * parameters (OAuth 1.0).
	 */
	public String getOauthParams(String url, String httpMethod, String consumerSecret,
			String tokenSecrect, List<QParameter> parameters) {
		try {
			StringBuilder query = new StringBuilder();
			for (QParameter p : parameters) {
				query.append(query.length() == 0 ? "" : "&").append(encode(p.getName())).append('=')
						.append(encode(p.getValue()));
			}
			String base = httpMethod + "&" + encode(url) + "&" + encode(query.toString());
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecrect)).getBytes("UTF-8"),
					"HmacSHA1"));
			String signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
			return query + "&oauth_signature=" + encode(signature);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String s) throws java.io.UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A");
	}
}
