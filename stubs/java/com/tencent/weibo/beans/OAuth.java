/*
 * Stand-in for the QQ Weibo SDK's OAuth 1.0 sign-in state (com.tencent.weibo.beans.OAuth); the
 * SDK can't be had here. status: 0 fine, 1 request token refused, 2 access token refused.
 */
package com.tencent.weibo.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OAuth {

	private String oauth_callback;
	private String oauth_consumer_key = "";
	private String oauth_consumer_secret = "";
	private String oauth_token = "";
	private String oauth_token_secret = "";
	private String oauth_verifier = "";
	private int status = 0;
	private String msg = "";

	public OAuth(String callback) {
		this.oauth_callback = callback;
	}

	/** The parameters of the access-token request, to be signed. */
	public List<QParameter> getAccessParams() {
		List<QParameter> params = new ArrayList<QParameter>();
		params.add(new QParameter("oauth_consumer_key", oauth_consumer_key));
		params.add(new QParameter("oauth_nonce", UUID.randomUUID().toString().replace("-", "")));
		params.add(new QParameter("oauth_signature_method", "HMAC-SHA1"));
		params.add(new QParameter("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		params.add(new QParameter("oauth_token", oauth_token));
		params.add(new QParameter("oauth_verifier", oauth_verifier));
		params.add(new QParameter("oauth_version", "1.0"));
		return params;
	}

	public String getOauth_callback() {
		return oauth_callback;
	}

	public String getOauth_consumer_key() {
		return oauth_consumer_key;
	}

	public void setOauth_consumer_key(String oauth_consumer_key) {
		this.oauth_consumer_key = oauth_consumer_key;
	}

	public String getOauth_consumer_secret() {
		return oauth_consumer_secret;
	}

	public void setOauth_consumer_secret(String oauth_consumer_secret) {
		this.oauth_consumer_secret = oauth_consumer_secret;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
