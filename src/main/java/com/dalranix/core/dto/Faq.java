/*
 * A question and its HTML answer read from one JSON object; a missing key becomes an empty string.
 */
package com.dalranix.core.dto;

import org.json.JSONObject;

public class Faq {

	private String question;
	private String answer;// HTML

	public Faq(JSONObject jo) {
		this.question = jo.optString("question");
		this.answer = jo.optString("answer");
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
