/*
 * Built from a server JSON object, where missing strings become "" and missing numbers 0;
 * ExActivity also uses it to describe this app's newest version. insCode does not come from the
 * JSON: it stays -1 until putInstallCode looks each package up on the device.
 */
package com.dalranix.core.dto;

import android.content.Context;

import com.dalranix.core.utils.PackageManagerUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 推荐软件，也用来描述本应用的最新版本
 */
public class RecommendSoft {

	private String appName;
	private String pack;
	private int versionCode;
	private String versionName;
	private String iconUrl;
	private String downUrl;
	private int downCount;
	private String size;
	private String intro;
	private int insCode = -1;// 已安装的版本号，-1为未安装

	public RecommendSoft(JSONObject jo) {
		this.appName = jo.optString("appName");
		this.pack = jo.optString("pack");
		this.versionCode = jo.optInt("versionCode");
		this.versionName = jo.optString("versionName");
		this.iconUrl = jo.optString("iconUrl");
		this.downUrl = jo.optString("downUrl");
		this.downCount = jo.optInt("downCount");
		this.size = jo.optString("size");
		this.intro = jo.optString("intro");
	}

	/**
	 * 记录每个软件在本机已安装的版本号
	 */
	public static void putInstallCode(Context context, ArrayList<RecommendSoft> softs) {
		for (RecommendSoft soft : softs) {
			// PackageManagerUtil.contains gives the installed versionCode or -1; e.g. afterwards a
			// soft with insCode 3 and versionCode 4 is installed but older than the offered
			// version.
			soft.insCode = PackageManagerUtil.contains(context.getPackageManager(), soft.pack);
		}
	}

	public String getAppName() {
		return appName;
	}

	public String getPack() {
		return pack;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public int getDownCount() {
		return downCount;
	}

	public String getSize() {
		return size;
	}

	public String getIntro() {
		return intro;
	}

	public int getInsCode() {
		return insCode;
	}
}
