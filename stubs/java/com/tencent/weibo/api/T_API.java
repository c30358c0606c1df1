/*
 * Stand-in for the QQ Weibo SDK's posting api (com.tencent.weibo.api.T_API). The service can't be
 * had here: add_pic takes the post when it is signed in and its picture can be read, and answers
 * in the given format.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.io.File;
import java.io.IOException;

public class T_API {

	public String add_pic(OAuth oauth, String format, String content, String clientip, String picpath)
			throws IOException {
		if (oauth.getOauth_token() == null || oauth.getOauth_token().length() == 0) {
			throw new IOException("not signed in");
		}
		File pic = new File(picpath);
		if (!pic.canRead()) {
			throw new IOException("picture not found: " + picpath);
		}
		return "json".equals(format) ? "{\"ret\":0,\"msg\":\"ok\"}" : "ret=0&msg=ok";
	}
}
