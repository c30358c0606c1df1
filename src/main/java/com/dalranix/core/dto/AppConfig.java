/*
 * Holds two strategy strings from the server's JSON; each field is null when its key is missing,
 * because optString is given a null fallback.
 */
package com.dalranix.core.dto;

import org.json.JSONObject;

/**
 * 服务端下发的应用配置
 */
public class AppConfig {

	private String adTactics;// 广告策略，JSON
	private String errorRecTactics;// 错误报告策略：none、refuse、ex[...]、in[...]

	public AppConfig(JSONObject jo) {
		this.adTactics = jo.optString("adTactics", null);
		this.errorRecTactics = jo.optString("errorRecTactics", null);
	}

	public String getAdTactics() {
		return adTactics;
	}

	public String getErrorRecTactics() {
		return errorRecTactics;
	}
}
