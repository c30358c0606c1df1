/*
 * A server notice with an HTML body and up to three buttons, each given as a label and a URI;
 * missing strings read as "" and missing numbers as 0. The first button has no presence check. The
 * second and third count as present only when their label is not blank, so hasBtnTwo and
 * hasBtnThree should be checked before their getters are used.
 */
package com.dalranix.core.dto;

import com.dalranix.core.utils.StringUtil;

import org.json.JSONObject;

/**
 * 用户须知：服务端发布的通知，按id和显示次数控制显示
 */
public class UserToKnow {

	private int id;
	private int showCount;
	private String title;
	private String content;// HTML
	private String btnOneText;
	private String btnOneUri;
	private String btnTwoText;
	private String btnTwoUri;
	private String btnThreeText;
	private String btnThreeUri;

	public UserToKnow(JSONObject jo) {
		this.id = jo.optInt("id");
		this.showCount = jo.optInt("showCount");
		this.title = jo.optString("title");
		this.content = jo.optString("content");
		this.btnOneText = jo.optString("btnOneText");
		this.btnOneUri = jo.optString("btnOneUri");
		this.btnTwoText = jo.optString("btnTwoText");
		this.btnTwoUri = jo.optString("btnTwoUri");
		this.btnThreeText = jo.optString("btnThreeText");
		this.btnThreeUri = jo.optString("btnThreeUri");
	}

	public int getId() {
		return id;
	}

	public int getShowCount() {
		return showCount;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getBtnOneText() {
		return btnOneText;
	}

	public String getBtnOneUri() {
		return btnOneUri;
	}

	public boolean hasBtnTwo() {
		// Blank text such as "  " counts as no button, because StringUtil.isEmpty trims before
		// testing the length.
		return StringUtil.isNotEmpty(btnTwoText);
	}

	public String getBtnTwoText() {
		return btnTwoText;
	}

	public String getBtnTwoUri() {
		return btnTwoUri;
	}

	public boolean hasBtnThree() {
		return StringUtil.isNotEmpty(btnThreeText);
	}

	public String getBtnThreeText() {
		return btnThreeText;
	}

	public String getBtnThreeUri() {
		return btnThreeUri;
	}
}
