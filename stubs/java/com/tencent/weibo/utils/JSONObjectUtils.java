/*
 * Stand-in for the QQ Weibo SDK's JSON helpers (com.tencent.weibo.utils.JSONObjectUtils): an
 * OAuth to JSON and back, unchanged.
 */
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectUtils {

	public static JSONObject OAuth2JSONObject(OAuth oauth) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("oauth_callback", oauth.getOauth_callback());
		jo.put("oauth_consumer_key", oauth.getOauth_consumer_key());
		jo.put("oauth_consumer_secret", oauth.getOauth_consumer_secret());
		jo.put("oauth_token", oauth.getOauth_token());
		jo.put("oauth_token_secret", oauth.getOauth_token_secret());
		jo.put("oauth_verifier", oauth.getOauth_verifier());
		jo.put("status", oauth.getStatus());
		jo.put("msg", oauth.getMsg());
		return jo;
	}

	public static OAuth Json2OAuth(JSONObject jo) throws JSONException {
		OAuth oauth = new OAuth(jo.getString("oauth_callback"));
		oauth.setOauth_consumer_key(jo.getString("oauth_consumer_key"));
		oauth.setOauth_consumer_secret(jo.getString("oauth_consumer_secret"));
		oauth.setOauth_token(jo.getString("oauth_token"));
		oauth.setOauth_token_secret(jo.getString("oauth_token_secret"));
		oauth.setOauth_verifier(jo.getString("oauth_verifier"));
		oauth.setStatus(jo.getInt("status"));
		oauth.setMsg(jo.getString("msg"));
		return oauth;
	}
}
