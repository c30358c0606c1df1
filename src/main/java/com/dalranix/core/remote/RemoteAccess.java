/*
 * Each public api method goes through one or list, which use call and then map the returned JSON
 * with a Parser; sendError posts a URL-encoded form instead. call builds the URL from the
 * MJKF_SERVER meta-data, the api name and the appkey, fetches it with request and read, and stores
 * the reply's code in the NetResult, returning the "result" value only on success. Connection
 * failures and non-200 replies become CODE_CONNECT_FAILURE and unparsable replies
 * CODE_BAD_RESPONSE, so callers check the NetResult instead of catching exceptions. loadHtml
 * shares request and read but returns the decoded page.
 */
package com.dalranix.core.remote;

import com.dalranix.core.app.ExApplication;
import com.dalranix.core.dto.AppConfig;
import com.dalranix.core.dto.Faq;
import com.dalranix.core.dto.RecommendSoft;
import com.dalranix.core.dto.UserToKnow;
import com.dalranix.core.utils.AppkeyUtils;
import com.dalranix.core.utils.LogUtils;
import com.dalranix.core.utils.StreamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务端接口。地址为manifest中application的meta-data MJKF_SERVER；
 * 服务端返回JSON {"code":0,"result":...}，code不为0时为服务端的错误码。
 */
public class RemoteAccess {

	/** 连接服务端失败 */
	public static final int CODE_CONNECT_FAILURE = 60005;
	/** 服务端的返回无法解析 */
	public static final int CODE_BAD_RESPONSE = 60006;

	/**
	 * Takes the charset from a Content-Type such as "text/html; charset=ISO-8859-1", giving
	 * "ISO-8859-1"; the match ignores case.
	 */
	private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

	public static NetResult<ArrayList<Faq>> loadFaqs(String appkey) {
		return list("faqs", appkey, Faq::new);
	}

	public static NetResult<ArrayList<RecommendSoft>> findRecommendSoft(String appkey) {
		return list("recommendSoft", appkey, RecommendSoft::new);
	}

	/**
	 * 本应用的最新版本
	 */
	public static NetResult<RecommendSoft> findNewestVersion(String appkey) {
		return one("newestVersion", appkey, RecommendSoft::new);
	}

	public static NetResult<UserToKnow> findUserToKnow(String appkey) {
		return one("userToKnow", appkey, UserToKnow::new);
	}

	public static NetResult<AppConfig> loadAppConfig(String appkey) {
		return one("appConfig", appkey, AppConfig::new);
	}

	private interface Parser<M> {
		M parse(JSONObject jo);
	}

	/** An api whose result is one object. */
	private static <M> NetResult<M> one(String api, String appkey, Parser<M> parser) {
		NetResult<M> result = new NetResult<M>();
		// A null result means call failed, and the code has already been set on result.
		JSONObject jo = (JSONObject) call(api, appkey, null, result);
		if (jo != null) {
			// On failure the result is left unset and only the code tells what happened.
			result.setResult(parser.parse(jo));
		}
		return result;
	}

	/** An api whose result is an array of objects. */
	private static <M> NetResult<ArrayList<M>> list(String api, String appkey, Parser<M> parser) {
		NetResult<ArrayList<M>> result = new NetResult<ArrayList<M>>();
		JSONArray ja = (JSONArray) call(api, appkey, null, result);
		if (ja != null) {
			ArrayList<M> list = new ArrayList<M>();
			for (int i = 0; i < ja.length(); i++) {
				// Elements are mapped in array order, one parsed object per index.
				list.add(parser.parse(ja.optJSONObject(i)));
			}
			result.setResult(list);
		}
		return result;
	}

	public static NetResult<Boolean> sendError(String appkey, String title, String content) {
		NetResult<Boolean> result = new NetResult<Boolean>();
		try {
			// Both fields are UTF-8 URL-encoded; UnsupportedEncodingException is an IOException,
			// so it is caught below.
			String form = "title=" + URLEncoder.encode(title, "UTF-8") + "&content="
					+ URLEncoder.encode(content, "UTF-8");
			call("sendError", appkey, form, result);
		} catch (IOException e) {
			result.setCode(CODE_CONNECT_FAILURE);
		}
		// The Boolean mirrors the code; e.g. a connection failure sets 60005 and false.
		result.setResult(result.isSuccess());
		return result;
	}

	/**
	 * Calls the api with the appkey (a POST of form when it is not null) and gives its "result";
	 * on failure null, with the code set on netResult.
	 */
	private static Object call(String api, String appkey, String form, NetResult<?> netResult) {
		String json;
		try {
			// The server base is read from the manifest meta-data on every call, and the api name
			// is appended to it directly.
			String server = String.valueOf(AppkeyUtils.getMetaData(ExApplication.Get()).get("MJKF_SERVER"));
			json = new String(read(request(server + api + "?appkey=" + URLEncoder.encode(appkey, "UTF-8"), form)), "UTF-8");
		} catch (IOException e) {
			LogUtils.log(api + ": " + e);
			netResult.setCode(CODE_CONNECT_FAILURE);
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			// getInt throws when "code" is missing or not a number, so such a reply counts as
			// CODE_BAD_RESPONSE.
			netResult.setCode(jo.getInt("code"));
			// isSuccess reads the code set on the line above, so the order of these two steps
			// matters.
			return netResult.isSuccess() ? jo.opt("result") : null;
		} catch (JSONException e) {
			netResult.setCode(CODE_BAD_RESPONSE);
			return null;
		}
	}

	/**
	 * A GET of url, or a POST of form when it is not null; any reply but 200 is an IOException.
	 */
	private static HttpURLConnection request(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connect timeout is 10 s and the read timeout 20 s; a timeout surfaces as an
		// IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(form.getBytes("UTF-8"));
			// The form body is written and the stream closed before getResponseCode is read.
			StreamUtil.CloseOutputStream(os);
		}
		// Any status other than 200 is thrown as an IOException, so call maps it to
		// CODE_CONNECT_FAILURE.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + ": HTTP " + conn.getResponseCode());
		}
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			StreamUtil.copy(is, bos);
			return bos.toByteArray();
		} finally {
			// The stream is closed in finally, so it is closed even when the copy fails.
			StreamUtil.CloseInputStream(is);
		}
	}

	/**
	 * The page at url, decoded with charset, or else with the page's own (UTF-8 when it names
	 * none).
	 */
	public static String loadHtml(String url, String charset) throws IOException {
		HttpURLConnection conn = request(url, null);
		byte[] page = read(conn);
		if (charset == null) {
			String type = conn.getContentType();
			Matcher m = CHARSET.matcher(type == null ? "" : type);
			// Without a charset in the header, UTF-8 is used.
			charset = m.find() ? m.group(1) : "UTF-8";
		}
		return new String(page, charset);
	}
}
